package messaging;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A request to a bound service, finished through its task.
 */
public class BindRequest {
    public final TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
}
