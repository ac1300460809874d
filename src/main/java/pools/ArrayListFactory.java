/*
 * Supplies a new empty ArrayList whenever a pool needs a fresh object.
 */
package pools;

import java.util.ArrayList;

public final class ArrayListFactory implements Factory {
    @Override
    public final Object create() {
        return new ArrayList();
    }
}
