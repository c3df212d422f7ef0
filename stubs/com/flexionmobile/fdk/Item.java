/* Stand-in for Flexion's billing SDK (no registry serves it): only what FlexionSDK calls; never paid. */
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
