/*
 * Stand-in for part of Flexion's billing SDK, which no registry here serves: only what FlexionSDK
 * calls. It answers later on the main looper, as the SDK does, and never makes anything paid.
 */
package com.flexionmobile.fdk;

/** An item as the service knows it: its id, and its id as title; the store's price is not known here. */
public final class Item {
    private final ItemDefinition mDefinition;

    Item(ItemDefinition definition) {
        mDefinition = definition;
    }

    public String getId() {
        return mDefinition.getItemId();
    }

    public String getTitle() {
        return mDefinition.getItemId();
    }

    public String getDescription() {
        return null;
    }

    public String getPrice() {
        return null;
    }

    public Long getPriceAmountMicros() {
        return null;
    }

    public String getPriceCurrencyCode() {
        return null;
    }
}
