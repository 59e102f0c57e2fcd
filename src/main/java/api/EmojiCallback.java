package api;

/**
 * Notifies one listener.
 */
public interface EmojiCallback {
    void notifyListener(Object listener);
}
