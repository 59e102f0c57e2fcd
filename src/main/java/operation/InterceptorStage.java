package operation;

import pipeline.Order;

/**
 * A stage of an operation that interceptors are registered on.
 */
public class InterceptorStage {
    public final Object interceptor;

    public InterceptorStage(Object interceptor) {
        this.interceptor = interceptor;
    }

    public void register(InterceptorStage interceptor, Order order) {
    }
}
