/* Stand-in for Flexion's billing SDK (no registry serves it): only what FlexionSDK calls; never paid. */
package com.flexionmobile.fdk;

public final class FlxError {
    private final int mResponseCode;
    private final String mMessage;

    FlxError(int responseCode, String message) {
        mResponseCode = responseCode;
        mMessage = message;
    }

    public int responseCode() {
        return mResponseCode;
    }

    public String message() {
        return mMessage;
    }
}
