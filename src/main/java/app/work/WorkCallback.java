package app.work;

/**
 * Told when a work item finished, and whether it succeeded.
 */
public interface WorkCallback {
    void onResult(String workSpecId, boolean succeeded);
}
