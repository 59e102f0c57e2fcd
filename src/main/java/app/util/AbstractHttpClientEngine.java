/*
 * Base for HTTP client engines that own a coroutine context made of a supervisor job and a fixed
 * name. close is idempotent: an atomic flag lets only the first call complete the job and register
 * a completion handler, and later calls return at once. onClosed is an empty hook that subclasses
 * may override.
 */
package app.util;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineName;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobSupport;
import kotlinx.coroutines.SupervisorKt;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

public abstract class AbstractHttpClientEngine implements HttpClientEngine {
    /**
     * The updater finds field r by name, so r must stay a volatile int called r, or class
     * initialisation fails.
     */
    public static final AtomicIntegerFieldUpdater closedUpdater = AtomicIntegerFieldUpdater.newUpdater(AbstractHttpClientEngine.class, "r");

    /**
     * A supervisor job keeps one failing child coroutine from cancelling its siblings.
     */
    public final CoroutineContext context =
            SupervisorKt.SupervisorJob(null).plus(
                    new CoroutineName("http-client-engine-OkHttp-context")
            );

    // 0 while open, 1 once closed; changed only through closedUpdater
    public volatile int r = 0;

    public void onClosed() {
    }

    @Override
    public final void close() {
        if (!closedUpdater.compareAndSet(this, 0, 1)) {
            return;
        }

        Job.Key key = Job.Key;
        CoroutineContext.Element element = this.context.get(key);
        Job candidate = null;
        if (element instanceof Job) {
            candidate = (Job) element;
        }
        Job job = candidate;
        if (job == null) {
            return;
        }

        // complete() ends the job's active state while letting running children finish; the
        // handler is registered with invokeImmediately true, so it runs even if the job has
        // already completed.
        CompletableJob jobImpl = (CompletableJob) job;
        jobImpl.complete();

        CalibrationData callback = new CalibrationData(2, this);
        JobSupport removeOnCompletionImpl = (JobSupport) job;
        removeOnCompletionImpl.invokeOnCompletion(false, true, callback);
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return this.context;
    }
}
