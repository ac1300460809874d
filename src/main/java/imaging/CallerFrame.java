/*
 * Lets each frame return its caller, forming a chain followed upward.
 */
package imaging;

public interface CallerFrame {
    CallerFrame getCallerFrame();
}
