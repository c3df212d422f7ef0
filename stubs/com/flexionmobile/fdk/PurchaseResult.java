/* Stand-in for Flexion's billing SDK (no registry serves it): only what FlexionSDK calls; never paid. */
package com.flexionmobile.fdk;

public final class PurchaseResult {
    private final ItemDefinition mItemDefinition;
    private final PurchaseResultCode mResultCode;
    private final Purchase mPurchase;

    public PurchaseResult(ItemDefinition itemDefinition, PurchaseResultCode resultCode, Purchase purchase) {
        mItemDefinition = itemDefinition;
        mResultCode = resultCode;
        mPurchase = purchase;
    }

    public ItemDefinition getItemDefinition() {
        return mItemDefinition;
    }

    public PurchaseResultCode getResultCode() {
        return mResultCode;
    }

    public Purchase getPurchase() {
        return mPurchase;
    }

    public String getDescription() {
        return mResultCode + " " + mItemDefinition.getItemId();
    }

    /** Closes the purchase: it is no longer among the incomplete purchases. */
    public void finishTransaction() {
        BillingService.INCOMPLETE_PURCHASES.remove(this);
    }

    @Override
    public String toString() {
        return getDescription();
    }
}
