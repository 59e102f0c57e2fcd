package messenger;

/**
 * A request of a MessengerClient, by id.
 */
public abstract class MessengerRequest {
    public int id;

    public abstract void fail(Exception error);
}
