package app.util;

import aws.smithy.kotlin.runtime.ClientException;

/**
 * Signals that the HTTP client engine is already closed.
 */

public final class ClosedEngineException extends ClientException {

    @Override
    public final Throwable getCause() {
        return this.cause;
    }

    /**
     * Always null, so getCause never reports an underlying cause.
     */
    public final Throwable cause = null;

    public ClosedEngineException() {
        super("HttpClientEngine already closed");
    }
}
