/*
 * Stand-in for part of Flexion's billing SDK, which no registry here serves: only what FlexionSDK
 * calls. It answers later on the main looper, as the SDK does, and never makes anything paid.
 */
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
