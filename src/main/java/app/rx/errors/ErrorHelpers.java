package app.rx.errors;

/**
 * The shared ErrorHelper.
 */
public final class ErrorHelpers {
    public static final ErrorHelper INSTANCE = new ErrorHelper();
}
