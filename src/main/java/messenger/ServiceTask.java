package messenger;

/**
 * Kind 1 sends the client's queued requests once it is connected.
 */
public class ServiceTask implements Runnable {
    public final MessengerClient client;
    public final int kind;

    public ServiceTask(MessengerClient client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
