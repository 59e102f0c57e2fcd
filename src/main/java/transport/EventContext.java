package transport;

/**
 * The context events are sent under.
 */
public class EventContext {
}
