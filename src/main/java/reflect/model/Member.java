/*
 * Combines InterstitialAdHolder and Element and adds no members.
 */
package reflect.model;

public interface Member extends InterstitialAdHolder, Element {
}
