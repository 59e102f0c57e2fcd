package app.work;

import androidx.work.ListenableWorker;
import androidx.work.impl.model.WorkSpec;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Runs one worker for its work spec and keeps its result (MultiTaskRunnable kinds 3 and 4).
 */
public abstract class WorkerWrapper {
    public static final String TAG = "WorkerWrapper";
    public WorkSpec mWorkSpec;
    public ListenableWorker mWorker;
    public ListenableFuture mInnerFuture;
    public ListenableWorker.Result mResult;

    public abstract void onWorkFinished();
}
