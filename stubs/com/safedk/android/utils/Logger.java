/*
 * Stand-in for SafeDK's logger, which no registry here serves: it logs the line.
 */
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String msg) {
        Log.d("SafeDK", msg);
    }
}
