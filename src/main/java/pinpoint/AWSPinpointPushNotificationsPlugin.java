package pinpoint;

import tasks.PendingTask;

/**
 * The push plugin's handling of a completed token task.
 */
public abstract class AWSPinpointPushNotificationsPlugin {
    public static void b(AWSPinpointPushNotificationsPlugin plugin, PendingTask task) {
    }
}
