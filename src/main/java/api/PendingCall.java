package api;

/**
 * A call queued for an api, with its sequence number.
 */
public class PendingCall {
    public final Object call;
    public final int sequence;
    public final Object api;

    public PendingCall(Object call, int sequence, Object api) {
        this.call = call;
        this.sequence = sequence;
        this.api = api;
    }
}
