package app.sync;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background thread for cloud sync work (listing, downloads' database records, deletes of
 * stale files), so those jobs run one after another and off the main thread.
 */
public final class SyncTaskRunner {
    private static SyncTaskRunner instance;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized SyncTaskRunner getInstance() {
        if (instance == null) {
            instance = new SyncTaskRunner();
        }
        return instance;
    }
}
