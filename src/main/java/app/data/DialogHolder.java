package app.data;

/**
 * A confirm/cancel dialog and what built it. confirmed keeps the last answer (DialogChoiceListener
 * sets it).
 */
public final class DialogHolder {
    public static boolean confirmed = false;
    public Object context;
    public Object builder;
    public Object dialog;
}
