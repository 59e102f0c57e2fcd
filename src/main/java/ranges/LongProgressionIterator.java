/*
 * Iterates a long progression by adding step after each value until last has been returned, boxing
 * each value as a Long.
 */
package ranges;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class LongProgressionIterator implements Iterator, KMappedMarker {
    public final long last;
    public long next;
    public boolean pending;
    public final long step;

    public LongProgressionIterator(long first, long last, long step) {
        this.step = step;
        this.last = last;
        boolean bl = false;
        // With a positive step there are values only when first <= last; with a zero or negative
        // step, only when first >= last.
        if (step > 0L ? first <= last : first >= last) {
            bl = true;
        }
        this.pending = bl;
        long l = bl ? first : last;
        this.next = l;
    }

    @Override
    public final boolean hasNext() {
        return this.pending;
    }

    @Override
    public final Object next() {
        long l = this.next;
        // Returning last clears pending; a further call then finds next still at last and throws
        // NoSuchElementException.
        if (l == this.last) {
            if (this.pending == false) {
                throw new NoSuchElementException();
            }
            this.pending = false;
        } else {
            this.next = this.step + l;
        }
        return l;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
