/*
 * Picks an iterator by variant. Variant 0 filters a SourceCollection, variant 1 builds a
 * MappingIterator driven by a FlowFunction, and any other value casts the source itself to
 * Iterator.
 */
package app.collect;

import app.function.FlowFunction;
import app.util.DensityUtil;

import java.util.Iterator;

public final class LazyIterable implements IterableSource {
    public final int variant;
    public final Object source;

    public LazyIterable(Object source, int variant) {
        this.variant = variant;
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        switch (this.variant) {
            case 0:
                return new FilteredIterator(this);
            case 1:
                FlowFunction transform = (FlowFunction) this.source;
                MappingIterator mappingIterator = new MappingIterator();
                // The upstream is built from the new iterator and the transform, so the iterator
                // must exist before its upstream can be assigned.
                mappingIterator.upstream = DensityUtil.create(mappingIterator, mappingIterator, transform);
                return mappingIterator;
            default:
                return (Iterator) this.source;
        }
    }
}
