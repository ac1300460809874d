/*
 * Lists the four states a SKU can be in, from unpurchased through pending and purchased to
 * purchased and acknowledged.
 */
package billing;

public enum SkuState {
    SKU_STATE_UNPURCHASED,
    SKU_STATE_PENDING,
    SKU_STATE_PURCHASED,
    SKU_STATE_PURCHASED_AND_ACKNOWLEDGED,

}
