package app.tasks;

/**
 * Told when a result was cancelled.
 */
public interface CancelListener {
    void onCanceled();
}
