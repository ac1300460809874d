/*
 * Reflection-style view of something callable: it can be invoked with positional arguments or a
 * parameter map and asked for its parameters, types, visibility and modifiers.
 */
package reflect.model;

import java.util.List;
import java.util.Map;

public interface Callable extends Element {
    Object call(Object... args);
    Object callBy(Map args);
    List getParameters();
    AppOpenAdHolder getReturnType();
    List getTypeParameters();
    Visibility getVisibility();
    boolean isAbstract();
    boolean isFinal();
    boolean isOpen();
}
