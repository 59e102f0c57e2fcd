package app.tasks;

/**
 * One step chained on a result: executor works the result out, callback gets the outcome.
 */
public class ContinuationTask implements FailureListener, CancelListener {
    /** The step itself. */
    public interface Step {
        Object execute(ApiClient result) throws Exception;
    }

    /** Gets the step's outcome. */
    public interface Outcome {
        void onSuccess(Object result);

        void onError(Exception exception);

        void onCancel();
    }

    public final Step executor;
    public final Outcome callback;

    public ContinuationTask(Step executor, Outcome callback) {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception exception) {
        callback.onError(exception);
    }

    @Override
    public void onCanceled() {
        callback.onCancel();
    }
}
