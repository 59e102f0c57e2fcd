package connection;

/**
 * A call, and whether it was canceled.
 */
public class Call {
    public volatile boolean canceled;
}
