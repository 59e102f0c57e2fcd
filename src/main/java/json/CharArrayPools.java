package json;

import deque.ArrayQueue;

/**
 * The shared pool of char arrays that TextBuffer kind 3 buffers hand back in recycle(). charCount
 * is the number of chars pooled; use it under the pool's lock.
 */
public final class CharArrayPools {
    public static final CharArrayPools pool = new CharArrayPools();
    public int charCount = 0;
    public final ArrayQueue<char[]> arrays = new ArrayQueue<>();
}
