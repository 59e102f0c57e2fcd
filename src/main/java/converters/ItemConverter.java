package converters;

import app.logging.NopLogger;

import logapi.Logger;
import logapi.LoggerFactory;

/**
 * Kind 4: the logger factory of the no-op backend (SLF4J's NOPLoggerFactory), every name gets
 * NopLogger.
 */
public final class ItemConverter implements LoggerFactory {
    public final int kind;

    public ItemConverter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Logger getLogger(String name) {
        return NopLogger.INSTANCE;
    }
}
