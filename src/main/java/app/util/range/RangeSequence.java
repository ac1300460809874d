/*
 * Holds a label, a start and end value and a RangeBounds source, and exposes them as an
 * IterableSource. Each iterator call creates a new RangeIterator over this instance, so iteration
 * state lives in the iterator.
 */
package app.util.range;

import java.util.Iterator;

import app.collect.IterableSource;

public final class RangeSequence implements IterableSource {

    public final String label;
    public final int start;
    public final int end;
    public final RangeBounds source;

    public RangeSequence(String label, int start, int end, RangeBounds source) {
        this.label = label;
        this.start = start;
        this.end = end;
        this.source = source;
    }

    @Override 
    public final Iterator iterator() {
        return new RangeIterator(this);
    }
}
