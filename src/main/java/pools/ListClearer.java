/*
 * Empties a pooled List on release; a non-List argument throws ClassCastException.
 */
package pools;

import java.util.List;

public final class ListClearer implements Clearer {
    @Override
    public final void clear(Object obj) {
        ((List) obj).clear();
    }
}
