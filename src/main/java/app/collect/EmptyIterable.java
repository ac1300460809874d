/*
 * Shared singleton IterableSource whose iterator() always returns the one empty iterator held by
 * EmptyCollectionHolder.
 */
package app.collect;

import app.media.EmptyCollectionHolder;

import java.util.Iterator;

public final class EmptyIterable implements IterableSource {
    public static final EmptyIterable INSTANCE = new EmptyIterable();

    @Override
    public Iterator iterator() {
        return EmptyCollectionHolder.emptyIterator;
    }
}
