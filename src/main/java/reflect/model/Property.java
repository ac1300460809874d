/*
 * Callable member that is also a FlowFunction and adds no members.
 */
package reflect.model;

import flow.FlowFunction;

public interface Property extends CallableMember, FlowFunction {
}
