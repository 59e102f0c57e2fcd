/*
 * Holds an inclusive int range from first to last, and defines equality, hashing and membership by
 * those two ends alone.
 */
package ranges;

public final class IntRange extends IntProgression {
    /**
     * 1..0 is empty because first is greater than last.
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    public IntRange(int start, int end, int step) {
        super(start, end, step);
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof IntRange)) return false;

        // All empty ranges are equal to one another; otherwise only first and last are compared,
        // never step.
        if (!isEmpty() || !((IntRange)other).isEmpty()) {
            IntProgression range = (IntRange) other;
            if (this.first != range.first) return false;
            if (this.last != range.last) return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        if (this.isEmpty()) {
            return -1;
        } else {
            // For example, 2..5 hashes to 2 * 31 + 5 = 67, and every empty range hashes to -1.
            return first * 31 + last;
        }
    }

    @Override
    public final boolean isEmpty() {
        int f = this.first;
        int l = this.last;
        return f > l;
    }

    public final boolean contains(int n) {
        int f = this.first;
        int l = this.last;
        return f <= n && n <= l;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
