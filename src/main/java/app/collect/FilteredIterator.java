/*
 * Lazily walks a LazyIterable's source through a SourceIterator and yields only the elements for
 * which the shared predicate returns false. hasNext and next both look ahead on demand through
 * advance, and one element is cached between calls.
 */
package app.collect;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteredIterator implements Iterator {
    public final Iterator delegate;
    public Object nextValue;
    /**
     * A value of -1 means no lookahead has been done yet. advance sets it to 1 or 0, and next sets
     * it back to -1 after handing out the cached value.
     */
    public int state;
    public final LazyIterable owner;

    public FilteredIterator(LazyIterable filteredCollection) {
        this.owner = filteredCollection;
        SourceCollection source = (SourceCollection) filteredCollection.source;
        this.delegate = new SourceIterator(source);
        this.state = -1;
    }

    // Finds the next element the predicate rejects; state 1 means one is ready, 0 means exhausted
    public final void advance() {
        while (this.delegate.hasNext()) {
            Object element = this.delegate.next();
            if (!((Boolean) BillingDatabaseProvider.predicateMethod.invoke(element)).booleanValue()) {
                this.nextValue = element;
                this.state = 1;
                return;
            }
        }
        this.state = 0;
    }

    @Override
    public boolean hasNext() {
        if (this.state == -1) {
            advance();
        }
        return this.state == 1;
    }

    @Override
    public Object next() {
        if (this.state == -1) {
            advance();
        }
        if (this.state == 0) {
            throw new NoSuchElementException();
        }
        Object result = this.nextValue;
        // Cleared so the iterator keeps no reference to an element it has already returned.
        this.nextValue = null;
        this.state = -1;
        return result;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
