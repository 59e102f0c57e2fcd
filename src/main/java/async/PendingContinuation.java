package async;

import kotlin.coroutines.Continuation;

import net.CallCanceller;

/**
 * A continuation that can be resumed with a value while still cancellable.
 */
public interface PendingContinuation<T> extends Continuation<T> {
    void resumeCancellable(CallCanceller onCancellation, T value);
}
