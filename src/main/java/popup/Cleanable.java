package popup;

/**
 * Something that releases what it holds once its popup is dismissed.
 */
public interface Cleanable {
    void clean();
}
