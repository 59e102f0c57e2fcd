package descriptors;

/**
 * A type descriptor that may stand for another (a library's delegate or wrapper descriptors).
 */
public interface Descriptor {
}
