/*
 * Anything that can hand out a fresh raw Iterator over its elements.
 */
package app.collect;

import java.util.Iterator;

public interface IterableSource {
    Iterator iterator();
}
