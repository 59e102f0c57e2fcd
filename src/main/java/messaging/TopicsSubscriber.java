package messaging;

/**
 * Syncs topic subscriptions: store holds the pending operations.
 */
public abstract class TopicsSubscriber {
    public TopicsStore store;
    public boolean syncScheduledOrRunning;

    public abstract void syncWithDelaySecondsInternal(long delaySeconds);

    public interface TopicsStore {
        Object getNextTopicOperation();
    }
}
