/*
 * Stand-in for part of Flexion's billing SDK, which no registry here serves: only what FlexionSDK
 * calls. It answers later on the main looper, as the SDK does, and never makes anything paid.
 */
package com.flexionmobile.fdk;

import java.util.Date;

public interface Purchase {
    String getOrderId();

    String getToken();

    String getPurchaseJson();

    String getSignature();

    String getProvider();

    Item getItem();

    Date getPurchaseTime();

    String getDeveloperPayload();
}
