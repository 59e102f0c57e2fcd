package logging;

/**
 * What can be logged.
 */
public enum LogFlags {
    REQUEST_SIGNING
}
