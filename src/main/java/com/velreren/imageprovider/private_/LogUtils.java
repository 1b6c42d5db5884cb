/*
 * Writes a message at Android debug level under the given tag.
 */
package com.velreren.imageprovider.private_;

import android.util.Log;

public class LogUtils {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
