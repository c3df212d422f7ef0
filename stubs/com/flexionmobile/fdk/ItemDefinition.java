/* Stand-in for Flexion's billing SDK (no registry serves it): only what FlexionSDK calls; never paid. */
package com.flexionmobile.fdk;

import java.util.Objects;

public final class ItemDefinition {
    private final ItemType mType;
    private final String mItemId;

    private ItemDefinition(ItemType type, String itemId) {
        mType = type;
        mItemId = itemId;
    }

    public static ItemDefinition of(ItemType type, String itemId) {
        return new ItemDefinition(type, itemId);
    }

    public String getItemId() {
        return mItemId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemDefinition && ((ItemDefinition) o).mType == mType
                && Objects.equals(((ItemDefinition) o).mItemId, mItemId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mType, mItemId);
    }
}
