/*
 * The four visibility levels that a Callable reports through getVisibility.
 */
package reflect.model;

public enum Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE
}
