package api;

/**
 * Holds a listener that an EmojiCallback notifies, and the key it is registered under; listener
 * is null once cleared.
 */
public class ListenerHolder {
    public volatile Object listener;
    public volatile Object key;
}
