/*
 * Subtype of Callable that adds no members of its own.
 */
package reflect.model;

public interface CallableMember extends Callable {
}
