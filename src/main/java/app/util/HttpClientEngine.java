/*
 * Contract for an HTTP engine that is both closeable and a coroutine scope; callers read its
 * configuration and call execute with a request, an execution context and a continuation.
 */
package app.util;

import aws.smithy.kotlin.runtime.http.request.HttpRequest;
import aws.smithy.kotlin.runtime.operation.ExecutionContext;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

import java.io.Closeable;

public interface HttpClientEngine extends Closeable, CoroutineScope {

    /**
     * Engine configuration options.
     */
    HttpEngineConfig getConfig();

    // Continuation-style call: the continuation receives the result
    Object execute(HttpRequest request, ExecutionContext context, Continuation continuation);

}
