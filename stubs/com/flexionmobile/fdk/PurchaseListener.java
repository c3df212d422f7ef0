/* Stand-in for Flexion's billing SDK (no registry serves it): only what FlexionSDK calls; never paid. */
package com.flexionmobile.fdk;

/** Hears the outcome of each purchase started through the billing service. */
public interface PurchaseListener {
    void processPurchase(PurchaseResult result);
}
