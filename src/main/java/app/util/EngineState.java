package app.util;

import enums.EnumEntries;
import enumutil.EnumEntriesFactory;

public enum EngineState {

    NOT_INITIALIZED,

    INITIALIZED,

    EXPLICIT_CONFIG,

    EXPLICIT_ENGINE,
    ;

    /**
     * Cached once so getEntries doesn't build a new values() array on each call.
     */
    private static final EnumEntries entries = EnumEntriesFactory.create(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
