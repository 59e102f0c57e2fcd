package messaging;

/**
 * A messaging sync waiting for connectivity.
 */
public abstract class SyncTask implements Runnable {
    public FirebaseMessaging firebaseMessaging;

    public abstract boolean isDeviceConnected();
}
