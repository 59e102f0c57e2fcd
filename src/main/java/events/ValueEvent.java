package events;

/**
 * A value delivered to a continuation.
 */
public class ValueEvent {
}
