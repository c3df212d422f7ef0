/* Stand-in for Flexion's billing SDK (no registry serves it): only what FlexionSDK calls; never paid. */
package com.flexionmobile.fdk;

public enum PurchaseResultCode {
    SUCCESS, PENDING, USER_CANCELLED, INCOMPLETE
}
