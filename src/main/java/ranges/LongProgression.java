/*
 * Holds a long progression with step 1, fixing first, last and step at construction, and returns a
 * new iterator over them on each call to iterator().
 */
package ranges;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;

public abstract class LongProgression implements Iterable, KMappedMarker {
    public final long first;
    public final long last;
    public final long step;

    public LongProgression(long start, long last) {
        this.first = start;
        if (start < last) {
            // Pull last back onto the progression that starts at start
            long modulus = 1L;
            long lastMod = last % modulus;
            if (lastMod < 0L) {
                lastMod += modulus;
            }
            long startMod = start % modulus;
            if (startMod < 0L) {
                startMod += modulus;
            }
            long diff = (lastMod - startMod) % modulus;
            if (diff < 0L) {
                diff += modulus;
            }
            last -= diff;
        }
        this.last = last;
        this.step = 1L;
    }

    @Override
    public final Iterator iterator() {
        long n = this.step;
        long c = this.first;
        long c2 = this.last;
        return new LongProgressionIterator(c, c2, n);
    }
}
