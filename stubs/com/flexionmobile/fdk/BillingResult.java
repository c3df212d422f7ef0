/* Stand-in for Flexion's billing SDK (no registry serves it): only what FlexionSDK calls; never paid. */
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
