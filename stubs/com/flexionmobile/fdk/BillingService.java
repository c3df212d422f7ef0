/* Stand-in for Flexion's billing SDK (no registry serves it): only what FlexionSDK calls; never paid. */
package com.flexionmobile.fdk;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class BillingService {
    /** Response code of a purchase of an item that the service does not know. */
    public static final int ITEM_UNAVAILABLE = 4;
    /**
     * The incomplete purchases that the service reports. It starts empty, and only a test fills it;
     * {@link PurchaseResult#finishTransaction()} takes a purchase out.
     */
    public static final List<PurchaseResult> INCOMPLETE_PURCHASES = new ArrayList<>();

    private List<ItemDefinition> mDefinitions;
    private final PurchaseListener mListener;

    BillingService(List<ItemDefinition> definitions, PurchaseListener listener) {
        mDefinitions = new ArrayList<>(definitions);
        mListener = listener;
    }

    static List<PurchaseResult> incomplete() {
        return new ArrayList<>(INCOMPLETE_PURCHASES);
    }

    List<Item> items() {
        List<Item> items = new ArrayList<>();
        for (ItemDefinition definition : mDefinitions) {
            items.add(new Item(definition));
        }
        return items;
    }

    /** Replaces the definitions that the service knows, and answers one item for each. */
    public Request<BillingResult> refreshItemDefinitions(List<ItemDefinition> definitions) {
        return new Request<BillingResult>() {
            @Override
            void run(Consumer<BillingResult> success, Consumer<FlxError> error) {
                mDefinitions = new ArrayList<>(definitions);
                success.accept(new BillingResult(null, items(), null));
            }
        };
    }

    public Request<BillingResult> queryIncompletePurchases() {
        return new Request<BillingResult>() {
            @Override
            void run(Consumer<BillingResult> success, Consumer<FlxError> error) {
                success.accept(new BillingResult(null, null, incomplete()));
            }
        };
    }

    public PurchaseRequest purchase(ItemDefinition definition) {
        return new PurchaseRequest(definition);
    }

    /**
     * Fails for an item that the service does not know. Otherwise the purchase starts, and the
     * listener hears that it was not paid.
     */
    public final class PurchaseRequest extends Request<BillingResult> {
        private final ItemDefinition mDefinition;

        PurchaseRequest(ItemDefinition definition) {
            mDefinition = definition;
        }

        /** The payload would ride on a paid purchase; an unpaid one carries none. */
        public PurchaseRequest developerPayload(String payload) {
            return this;
        }

        @Override
        void run(Consumer<BillingResult> success, Consumer<FlxError> error) {
            if (!mDefinitions.contains(mDefinition)) {
                error.accept(new FlxError(ITEM_UNAVAILABLE, "Unknown item: " + mDefinition.getItemId()));
                return;
            }
            success.accept(new BillingResult(null, null, incomplete()));
            // This always reports USER_CANCELLED with no Purchase and shows no payment screen,
            // whereas Flexion's service lets the user pay and reports that outcome.
            mListener.processPurchase(
                    new PurchaseResult(mDefinition, PurchaseResultCode.USER_CANCELLED, null));
        }
    }
}
