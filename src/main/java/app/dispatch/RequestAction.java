package app.dispatch;

/**
 * Kind 7 copies each signed header onto the request being built.
 */
public class RequestAction {
    public final int kind;
    public final Object target;

    public RequestAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
