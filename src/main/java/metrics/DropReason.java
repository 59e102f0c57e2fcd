package metrics;

/**
 * Why events were dropped.
 */
public enum DropReason {
    MESSAGE_TOO_OLD
}
