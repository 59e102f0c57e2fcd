package operation;

import util.Attributes;

/**
 * What an interceptor sees: the request and the operation attributes.
 */
public class InterceptorContext {
    public Object request;
    public Attributes attributes;
}
