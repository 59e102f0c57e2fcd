package registry;

import android.os.Handler;

import app.messaging.TargetRef;

/**
 * Holder of the support feedback dialog (ResultRunnable kind 28, FeedbackClickListener): its
 * context, AlertDialog.Builder, AlertDialog and handler. lock, currentTarget, nextTarget and
 * cancelTarget are what MessageHandler type 0 reads.
 */
public class ClientRegistry {
    public Object context;
    public Object builder;
    public Object dialog;
    public Handler handler;

    public final Object lock = new Object();
    public Object currentTarget;
    public Object nextTarget;

    public boolean cancelTarget(TargetRef target, int event) {
        return false;
    }
}
