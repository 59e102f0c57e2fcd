/*
 * Forwards every logging, level-check and metric call to delegate, which starts as
 * NopLogger.INSTANCE, so until another logger is set everything is dropped and each isXxxEnabled
 * answer is whatever NopLogger gives. Replacing delegate redirects all later calls at once,
 * including calls from threads already holding this logger. Only getName answers without the
 * delegate.
 */
package app.logging;

import logapi.Logger;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * A logger handed out before the logging backend is ready (SLF4J's SubstituteLogger). With no
 * backend set it discards everything, as NopLogger does.
 */
public final class QueueingLogger implements Logger {
    /**
     * Returned by getName as given, whatever logger delegate currently is.
     */
    public final String name;
    public final LinkedBlockingQueue eventQueue;
    public final boolean createdPostInitialization;
    /**
     * Volatile so a delegate set on one thread is seen by calls on others without locking. Each
     * method reads it once, so a call racing a swap goes wholly to the old or the new delegate,
     * never partly to each.
     */
    public volatile Logger delegate = NopLogger.INSTANCE;

    public QueueingLogger(String name, LinkedBlockingQueue eventQueue, boolean createdPostInitialization) {
        this.name = name;
        this.eventQueue = eventQueue;
        this.createdPostInitialization = createdPostInitialization;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    /**
     * Level checks also follow the delegate, so a caller's guard such as isDebugEnabled() reflects
     * whichever logger is current at that moment.
     */
    @Override
    public final boolean isTraceEnabled() {
        return delegate.isTraceEnabled();
    }

    @Override
    public final boolean isDebugEnabled() {
        return delegate.isDebugEnabled();
    }

    @Override
    public final boolean isInfoEnabled() {
        return delegate.isInfoEnabled();
    }

    @Override
    public final boolean isWarnEnabled() {
        return delegate.isWarnEnabled();
    }

    @Override
    public final boolean isErrorEnabled() {
        return delegate.isErrorEnabled();
    }

    @Override
    public final void trace(String message) {
        delegate.trace(message);
    }

    /**
     * The pattern and arguments pass through unchanged; any formatting is left to the delegate.
     */
    @Override
    public final void trace(String message, Object... args) {
        delegate.trace(message, args);
    }

    @Override
    public final void trace(String message, Throwable throwable) {
        delegate.trace(message, throwable);
    }

    @Override
    public final void debug(String message) {
        delegate.debug(message);
    }

    @Override
    public final void debug(String message, Object... args) {
        delegate.debug(message, args);
    }

    @Override
    public final void debug(String message, Throwable throwable) {
        delegate.debug(message, throwable);
    }

    @Override
    public final void info(String message) {
        delegate.info(message);
    }

    @Override
    public final void info(String message, Object... args) {
        delegate.info(message, args);
    }

    @Override
    public final void info(String message, Throwable throwable) {
        delegate.info(message, throwable);
    }

    @Override
    public final void warn(String message) {
        delegate.warn(message);
    }

    @Override
    public final void warn(String message, Object... args) {
        delegate.warn(message, args);
    }

    @Override
    public final void warn(String message, Throwable throwable) {
        delegate.warn(message, throwable);
    }

    @Override
    public final void error(String message) {
        delegate.error(message);
    }

    @Override
    public final void error(String message, Object... args) {
        delegate.error(message, args);
    }

    @Override
    public final void error(String message, Throwable throwable) {
        delegate.error(message, throwable);
    }

    /**
     * Counts go to the delegate like log calls, and are dropped the same way while it is
     * NopLogger.
     */
    @Override
    public final void recordCount(Long count) {
        delegate.recordCount(count);
    }

    /**
     * start and end are passed on as given, with no order or null check here.
     */
    @Override
    public final void recordTiming(Long start, Long end) {
        delegate.recordTiming(start, end);
    }
}
