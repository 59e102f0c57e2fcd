/*
 * Iterates an int progression by adding step to next after each value and stopping once last has
 * been returned.
 */
package ranges;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntProgressionIterator implements Iterator, KMappedMarker {
    public final int last;
    public int next;
    public boolean pending;
    public final int step;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        boolean bl = false;
        // The progression is empty when first is past last in the step's direction; next then
        // starts at last and pending is false.
        if (step > 0 ? first <= last : first >= last) {
            bl = true;
        }
        this.pending = bl;
        int n = bl ? first : last;
        this.next = n;
    }

    @Override
    public final boolean hasNext() {
        return this.pending;
    }

    public final int nextInt() {
        int n = this.next;
        // Reaching last clears pending instead of stepping, so first 1, last 3, step 1 yields 1,
        // 2, 3 and then hasNext is false; one more call throws.
        if (n == this.last) {
            if (!this.pending) {
                throw new NoSuchElementException();
            }
            this.pending = false;
        } else {
            this.next = this.step + n;
        }
        return n;
    }

    @Override
    public final Object next() {
        return this.nextInt();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
