package logging;

/**
 * One entry of a task log (okhttp Task): its message.
 */
public final class LogMessage {
    public final String message;

    public LogMessage(String message) {
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }
}
