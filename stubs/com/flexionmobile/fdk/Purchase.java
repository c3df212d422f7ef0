/* Stand-in for Flexion's billing SDK (no registry serves it): only what FlexionSDK calls; never paid. */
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
