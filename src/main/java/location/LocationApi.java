package location;

import android.os.Handler;

import java.util.concurrent.atomic.AtomicInteger;

import tasks.TaskSource;

/**
 * A location api and the manager its calls go through.
 */
public class LocationApi {
    public Manager manager;

    public abstract static class Manager {
        public final AtomicInteger sequence = new AtomicInteger();
        public Handler handler;

        public abstract void prepareCall(TaskSource task, int method, LocationApi api);
    }
}
