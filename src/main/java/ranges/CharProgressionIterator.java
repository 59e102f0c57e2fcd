/*
 * Yields chars from first toward last by step, each boxed as a Character; pending tells whether
 * one is left and next holds it.
 */
package ranges;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the chars of a CharProgression (kotlin.ranges.CharProgressionIterator), like
 * IntProgressionIterator does for ints.
 */
public final class CharProgressionIterator implements Iterator, KMappedMarker {
    public final int last;
    public int next;
    public boolean pending;
    public final int step;

    public CharProgressionIterator(char first, char last, int step) {
        this.step = step;
        this.last = last;
        // 'a' to 'c' by 1 gives pending true; an empty range sets next to last so the first next()
        // call throws at once.
        this.pending = step > 0 ? first <= last : first >= last;
        this.next = this.pending ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return this.pending;
    }

    @Override
    public final Object next() {
        int n = this.next;
        // Reaching last hands it out and clears pending, so 'a' to 'c' yields 'a', 'b', 'c', then
        // throws.
        if (n == this.last) {
            if (!this.pending) {
                throw new NoSuchElementException();
            }
            this.pending = false;
        } else {
            this.next = this.step + n;
        }
        return (char) n;
    }
}
