package eventstore;

/**
 * Reads a cursor (or a row of it) and returns a result.
 */
public interface CursorFunction {
    Object apply(Object input);
}
