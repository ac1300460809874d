/*
 * Yields ints from start toward last by a fixed step, and stops once it returns a value exactly
 * equal to last.
 */
package app.range;

import app.media.IntIterator;

import java.util.NoSuchElementException;

public final class IntRangeIterator extends IntIterator {
    public final int step;
    public final int last;
    public boolean hasMore;
    public int nextValue;

    public IntRangeIterator(int start, int last, int step) {
        this.step = step;
        this.last = last;
        boolean z = true;
        // With a positive step, start above last means no items. Otherwise, start below last means
        // no items. In both cases nextValue is parked at last.
        if (step <= 0 ? start < last : start > last) {
            z = false;
        }
        this.hasMore = z;
        this.nextValue = !z ? last : start;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    /**
     * For start 1, last 3 and step 1, this returns 1, 2, 3. The next call then finds last with
     * hasMore false and throws NoSuchElementException.
     */
    @Override
    public final int nextInt() {
        int i = this.nextValue;
        if (i == this.last) {
            if (this.hasMore) {
                this.hasMore = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.nextValue = this.step + i;
        }
        return i;
    }
}
