package app.callback;

/**
 * Passes the signals of a fallback source on to the owner (ActionRunnable2 kind 2 subscribes one
 * with kind 2).
 */
public class CallbackAdapter {
    public final int kind;
    public final Object owner;

    public CallbackAdapter(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
