/*
 * Immutable pair of a value and its int index.
 */
package R;

public final class TaggedValue {
    public final int index;
    public final Object value;

    public TaggedValue(Object value, int i) {
        this.index = i;
        this.value = value;
    }
}
