/*
 * Holds an inclusive long range and compares, hashes and tests membership by its first and last
 * ends.
 */
package ranges;

public final class LongRange extends LongProgression {

    static {
        new LongRange(1L, 0L);
    }

    public LongRange(long start, long stop) {
        super(start, stop);
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof LongRange)) return false;

        long l = this.first;
        long l2 = this.last;
        LongProgression other = (LongRange) object;
        // Two empty ranges are equal whatever their ends; for example, 5..1 equals 9..0.
        if (l > l2) {
            if (other.first > other.last) {
                return true;
            }
        }

        return l == other.first && l2 == other.last;
    }

    @Override
    public final int hashCode() {
        long l = this.first;
        long l2 = this.last;
        if (l > l2) return -1;

        // Folds each long to an int by xoring its high and low halves; for example, 1..2 gives 31
        // * 1 + 2 = 33.
        return (int) (31 * (l ^ l >>> 32) + (l2 >>> 32 ^ l2));
    }

    public final boolean contains(long n) {
        long l = this.first;
        long l2 = this.last;
        return l <= n && n <= l2;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
