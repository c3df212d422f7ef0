/*
 * Stand-in for part of Flexion's billing SDK, which no registry here serves: only what FlexionSDK
 * calls. It answers later on the main looper, as the SDK does, and never makes anything paid.
 */
package com.flexionmobile.fdk;

/** Hears the outcome of each purchase started through the billing service. */
public interface PurchaseListener {
    void processPurchase(PurchaseResult result);
}
