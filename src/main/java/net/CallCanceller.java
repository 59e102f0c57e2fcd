package net;

/**
 * Kind 1 cancels the call when the waiting coroutine is cancelled.
 */
public class CallCanceller {
    public final NetCall call;
    public final int kind;

    public CallCanceller(NetCall call, int kind) {
        this.call = call;
        this.kind = kind;
    }
}
