/*
 * Logger that drops every message, count and timing, and reports every level as disabled. Callers
 * that check the enabled flags first can skip building messages entirely. All methods are
 * stateless, so the single shared instance serves every caller.
 */
package app.logging;

import logapi.Logger;

import java.io.Serializable;

public final class NopLogger implements Logger, Serializable {
    /**
     * Shared instance. The class keeps no state, so there is no need to create more.
     */
    public static final NopLogger INSTANCE = new NopLogger();

    @Override
    public final void debug(String message, Object ... args) {
    }

    @Override
    public final void error(String message) {
    }

    @Override
    public final void error(String message, Object ... args) {
    }

    @Override
    public final void error(String message, Throwable throwable) {
    }

    /**
     * A fixed name, so every use of this logger reports the same name.
     */
    @Override
    public final String getName() {
        return "NOP";
    }

    @Override
    public final void info(String message) {
    }

    @Override
    public final void info(String message, Object ... args) {
    }

    @Override
    public final void info(String message, Throwable throwable) {
    }

    /**
     * Returning false here and in the other enabled checks lets guarded logging code skip
     * formatting its arguments.
     */
    @Override
    public final boolean isDebugEnabled() {
        return false;
    }

    @Override
    public final boolean isErrorEnabled() {
        return false;
    }

    @Override
    public final boolean isInfoEnabled() {
        return false;
    }

    @Override
    public final boolean isTraceEnabled() {
        return false;
    }

    @Override
    public final boolean isWarnEnabled() {
        return false;
    }

    /**
     * Metric calls are dropped too, so null or out-of-range values have no effect.
     */
    @Override
    public final void recordCount(Long count) {
    }

    @Override
    public final void recordTiming(Long start, Long end) {
    }

    @Override
    public final void trace(String message) {
    }

    @Override
    public final void trace(String message, Object ... args) {
    }

    @Override
    public final void trace(String message, Throwable throwable) {
    }

    @Override
    public final void warn(String message) {
    }

    @Override
    public final void warn(String message, Object ... args) {
    }

    @Override
    public final void warn(String message, Throwable throwable) {
    }

    @Override
    public final void debug(String message) {
    }

    @Override
    public final void debug(String message, Throwable throwable) {
    }
}
