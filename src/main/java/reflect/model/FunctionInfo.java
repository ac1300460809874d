/*
 * Callable that also carries annotations and five boolean modifier flags.
 */
package reflect.model;

import base.Annotated;

public interface FunctionInfo extends Callable, Annotated {
    boolean isExternal();
    boolean isInfix();
    boolean isInline();
    boolean isOperator();
    boolean isSuspend();
}
