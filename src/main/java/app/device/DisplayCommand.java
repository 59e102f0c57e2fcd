/*
 * Enumerates the ten display command values, CLRLCD first, APPLICATION_HEARTBEAT last.
 */
package app.device;

public enum DisplayCommand {
    CLRLCD,
    CRSRON,
    CRSROFF,
    CRSRMOVE,
    FIELD,
    BITMAP,
    LINE,
    BOX,
    APPLICATION_RESET,
    APPLICATION_HEARTBEAT

}
