package app.util;

import coroutinebase.Continuation;
import coroutines.CoroutineScope;
import execution.RequestContext;
import requests.EngineRequest;

import java.io.Closeable;

/**
 * Engines are closeable and are their own coroutine scope; execute hands its result to the
 * continuation.
 */
public interface HttpClientEngine extends Closeable, CoroutineScope {

    /**
     * Engine configuration options.
     */
    HttpEngineConfig getConfig();

    // Continuation-style call: the continuation receives the result
    Object execute(EngineRequest request, RequestContext context, Continuation continuation);

}
