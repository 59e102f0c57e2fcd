package tasks;

/**
 * Told when a task completes.
 */
public interface CompletionListener {
    void onComplete(PendingTask task);
}
