/*
 * A closed range of ints from first to last inclusive, built on IntProgression. It is empty
 * whenever first exceeds last.
 */
package app.range;

public final class IntRange extends IntProgression implements ClosedRange {
    /**
     * Empty because start 1 exceeds end 0.
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    public IntRange(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }

    /**
     * Checks bounds only and ignores the step.
     */
    public final boolean contains(int i) {
        return this.first <= i && i <= this.last;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof IntRange) {
            // All empty ranges count as equal, so 5..2 equals 1..0, while non-empty ranges need
            // matching bounds.
            if (!isEmpty() || !((IntRange) obj).isEmpty()) {
                IntRange intRange = (IntRange) obj;
                if (this.first != intRange.first || this.last != intRange.last) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final Comparable getEndInclusive() {
        return Integer.valueOf(this.last);
    }

    @Override
    public final Comparable getStart() {
        return Integer.valueOf(this.first);
    }

    @Override
    public final int hashCode() {
        // Every empty range hashes to -1, which keeps hashCode consistent with equals. A non-empty
        // range like 2..5 gives 2*31+5 = 67.
        if (isEmpty()) {
            return -1;
        }
        return (this.first * 31) + this.last;
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
