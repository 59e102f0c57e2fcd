package emitters;

/**
 * Signals that an operation completed.
 */
public interface CompletionEmitter {
}
