/*
 * Continuation for CompletionInterceptor.modifyBeforeAttemptCompletion_gIAlu_s: on resume it
 * stores the result, sets the sign bit of stateFlags and calls that method again with itself. A
 * COROUTINE_SUSPENDED answer is passed through unchanged; any other value is returned wrapped in
 * Result.
 */
package app.interceptor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.result.Result;

public final class AttemptCompletionContinuation extends ContinuationImpl {
    public Object result;
    public int stateFlags;
    public final CompletionInterceptor interceptor;

    public AttemptCompletionContinuation(CompletionInterceptor interceptor, Continuation continuation) {
        super(continuation);
        this.interceptor = interceptor;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateFlags |= Integer.MIN_VALUE;
        Object value = this.interceptor.modifyBeforeAttemptCompletion_gIAlu_s(null, this);
        if (value == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return value;
        }
        return new Result(value);
    }
}
