/*
 * Holds a char progression with step 1 from first to last, and returns a new iterator over those
 * values on each call to iterator().
 */
package ranges;

import kotlin.internal.ProgressionUtilKt;
import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;

public abstract class CharProgression implements Iterable, KMappedMarker {
    public final char first;
    public final char last;
    public final int step;

    public CharProgression(char start, char last) {
        this.first = start;
        // With step 1 the computed last element equals the given last.
        this.last = (char)ProgressionUtilKt.getProgressionLastElement((char)start, (char)last, (int)1);
        this.step = 1;
    }

    @Override
    public final Iterator iterator() {
        int n = this.step;
        char c = this.first;
        char c2 = this.last;
        return new CharProgressionIterator(c, c2, n);
    }
}
