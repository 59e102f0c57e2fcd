package app.tasks;

/**
 * Told when a result failed.
 */
public interface FailureListener {
    void onFailure(Exception exception);
}
