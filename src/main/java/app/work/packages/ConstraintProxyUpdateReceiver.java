package app.work.packages;

/**
 * Log tag of the proxy update.
 */
public final class ConstraintProxyUpdateReceiver {
    public static final String TAG = "ConstrntProxyUpdtRecvr";
}
