/*
 * Thin wrapper over android.util.Log.d; the one-argument form always uses the fixed tag.
 */
package com.lanvezo.ott.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "lanvezo";

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
