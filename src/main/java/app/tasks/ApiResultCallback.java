package app.tasks;

/**
 * Told when a result is complete.
 */
public interface ApiResultCallback {
    void onComplete(ApiClient result);
}
