/*
 * Stand-in for part of Flexion's billing SDK, which no registry here serves: only what FlexionSDK
 * calls. It answers later on the main looper, as the SDK does, and never makes anything paid.
 */
package com.flexionmobile.fdk;

import java.util.List;

/** What a billing call answers: the service it created, the items, the incomplete purchases. */
public final class BillingResult {
    private final BillingService mBillingService;
    private final List<Item> mItems;
    private final List<PurchaseResult> mPurchases;

    BillingResult(BillingService billingService, List<Item> items, List<PurchaseResult> purchases) {
        mBillingService = billingService;
        mItems = items;
        mPurchases = purchases;
    }

    public BillingService getBillingService() {
        return mBillingService;
    }

    public List<Item> getItems() {
        return mItems;
    }

    public List<PurchaseResult> getPurchases() {
        return mPurchases;
    }
}
