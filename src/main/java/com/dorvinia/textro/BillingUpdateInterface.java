/*
 * Declares a callback that receives a billing update as a message string.
 */
package com.dorvinia.textro;

public interface BillingUpdateInterface {
     void onUpdateBilling(String strMsg);
}
