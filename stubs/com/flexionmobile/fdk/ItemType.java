/* Stand-in for Flexion's billing SDK (no registry serves it): only what FlexionSDK calls; never paid. */
package com.flexionmobile.fdk;

public enum ItemType {
    IN_APP
}
