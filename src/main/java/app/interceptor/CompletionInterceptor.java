package app.interceptor;

import kotlin.coroutines.Continuation;

/**
 * The interceptor chain's completion hooks (smithy-kotlin InterceptorExecutor
 * modifyBeforeAttemptCompletion / modifyBeforeCompletion). With no interceptor that rewrites it,
 * the call's result passes through unchanged.
 */
public class CompletionInterceptor {
    public Object modifyBeforeAttemptCompletion_gIAlu_s(Object result, Continuation continuation) {
        return result;
    }

    public Object modifyBeforeCompletion_gIAlu_s(Object result, Continuation continuation) {
        return result;
    }
}
