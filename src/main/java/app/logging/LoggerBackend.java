/*
 * Picks a matching logger factory and MDC adapter for the kind given to the constructor. The
 * getters return those objects cast by kind, and only kind 0 reports a version. The fields are
 * final, so the choice is fixed per instance.
 */
package app.logging;

import logapi.LoggerFactory;

import logspi.MdcAdapter;

import stores.FontHolder;

import converters.ItemConverter;

import stores.MdcStore;


public final class LoggerBackend {
    public final int kind;
    public final LoggerFactory loggerFactory;
    public final MdcAdapter mdc;

    /**
     * Kind 1 gets the queueing factory with FontHolder(15). Every other value, including 0, gets
     * ItemConverter(4) and MdcStore(4).
     */
    public LoggerBackend(int i) {
        this.kind = i;
        switch (i) {
            case 1:
                this.loggerFactory = new CachingLoggerFactory();
                this.mdc = new FontHolder(15);
                return;
            default:
                this.loggerFactory = new ItemConverter(4);
                this.mdc = new MdcStore(4);
                return;
        }
    }

    public final LoggerFactory getLoggerFactory() {
        switch (this.kind) {
            case 0:
                return (ItemConverter) this.loggerFactory;
            default:
                return (CachingLoggerFactory) this.loggerFactory;
        }
    }

    public final MdcAdapter getMdc() {
        switch (this.kind) {
            case 0:
                return (MdcStore) this.mdc;
            default:
                return (FontHolder) this.mdc;
        }
    }

    /**
     * Kind 0 returns a fixed version string. Every other kind throws
     * UnsupportedOperationException.
     */
    public final String getVersion() {
        switch (this.kind) {
            case 0:
                return "2.0.99";
            default:
                throw new UnsupportedOperationException();
        }
    }
}
