package upload;

import transport.EventContext;

/**
 * Schedules the upload of stored events.
 */
public class WorkInitializer {
    public Object store;
    public Scheduler scheduler;

    public interface Scheduler {
        void schedule(EventContext context, int attempt, boolean force);
    }
}
