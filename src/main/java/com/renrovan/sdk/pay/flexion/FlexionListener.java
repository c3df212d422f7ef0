/*
 * The game's side of FlexionSDK, with one callback for each kind of result.
 */
package com.renrovan.sdk.pay.flexion;

import com.flexionmobile.fdk.Item;
import com.flexionmobile.fdk.Purchase;

import java.util.List;

/**
 * Implemented by the game to hear FlexionSDK's results. Each callback runs on the UI thread with a
 * code (0 success, -1 failure, or one of FlexionSDK's constants), a message and the data.
 */
public interface FlexionListener {
    void onInitCallBack(int code, String msg, String data);

    /**
     * itemList is null on failure, as for an empty id list.
     */
    void onGetProductListCallBack(int code, String msg, List<Item> itemList);

    /**
     * purchase is null when nothing was bought, as on cancel or pending.
     */
    void onBuyItemCallBack(int code, String msg, Purchase purchase);
}
