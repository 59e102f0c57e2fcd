package deque;

/**
 * A double-ended queue (addLast/removeFirst), used by the char-array pool.
 */
public class ArrayQueue<T> extends java.util.ArrayDeque<T> {
}
