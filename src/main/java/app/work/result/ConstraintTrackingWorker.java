package app.work.result;

import futures.ListenableFutureResult;

/**
 * A worker that runs only while its constraints are met; its result is set on future.
 */
public abstract class ConstraintTrackingWorker {
    public final Object lock = new Object();
    public volatile boolean constraintsUnmet;
    public ResultFuture future;

    public interface ResultFuture {
        void set(WorkResult result);

        void setFuture(ListenableFutureResult future);
    }
}
