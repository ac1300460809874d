package app.values;

import reflect.model.CallableMember;

/**
 * Resolves the value of {@code member} on the given object.
 */
public interface ValueProvider {

    /**
     * Callers pass the target object first, then the member to resolve.
     */
    Object getValue(Object object, CallableMember member);

}
