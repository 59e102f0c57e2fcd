/*
 * Lists four engine setup states; the entries list is built once from values(), and getEntries
 * returns that same list on every call.
 */
package app.util;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EngineState {

    NOT_INITIALIZED,

    INITIALIZED,

    EXPLICIT_CONFIG,

    EXPLICIT_ENGINE,
    ;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return entries;
    }
}
