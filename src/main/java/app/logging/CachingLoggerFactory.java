/*
 * Hands out one QueueingLogger per name and caches it in a map, so repeated calls with a name
 * return the same instance. Every logger shares one event queue and gets a copy of the debug flag
 * as it was when that logger was created.
 */
package app.logging;

import logapi.Logger;
import logapi.LoggerFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public final class CachingLoggerFactory implements LoggerFactory {
    public final LinkedBlockingQueue eventQueue = new LinkedBlockingQueue();
    public volatile boolean debugEnabled = false;
    public final ConcurrentHashMap loggers = new ConcurrentHashMap();

    @Override // logapi.LoggerFactory
    public final synchronized Logger getLogger(String name) {
        Object logger;
        logger = (QueueingLogger) this.loggers.get(name);
        if (logger == null) {
            logger = new QueueingLogger(name, this.eventQueue, this.debugEnabled);
            this.loggers.put(name, logger);
        }
        return (Logger) logger;
    }
}
