package operation;

import pipeline.PhaseContext;

/**
 * Adds headers to a request before it is sent.
 */
public interface OperationInterceptor {
    Object addRequestHeaders(Object context, PhaseContext phase);
}
