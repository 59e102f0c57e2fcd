package messaging;

import android.content.Context;

/**
 * The messaging client a SyncTask belongs to: its context, and the queue that runs syncs.
 */
public class FirebaseMessaging {
    public Context context;

    public static void enqueueTaskWithDelaySeconds(Runnable task, long delaySeconds) {
    }
}
