package app.records;

/**
 * Called back by a list when one of its items was picked.
 */
public interface Action2 {
    void run();
}
