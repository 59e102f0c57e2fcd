package function;

/**
 * Receives one piece of text.
 */
public interface Action {
    void invoke(String text);
}
