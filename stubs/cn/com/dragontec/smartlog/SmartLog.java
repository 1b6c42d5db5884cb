/*
 * Stand-in for the SmartLog logging library (cn.com.dragontec.smartlog), which no registry serves:
 * the members the project calls, writing through android.util.Log.
 */
package cn.com.dragontec.smartlog;

import android.util.Log;

public final class SmartLog {

    private SmartLog() {
    }

    public static void debugLog(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void infoLog(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warningLog(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void warningLog(String tag, String message, Throwable throwable) {
        Log.w(tag, String.valueOf(message), throwable);
    }

    public static void errorLog(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void errorLog(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    /** The crash-report address the screens hand on; the stand-in only logs it. */
    public static void updateSentryDsn(String dsn) {
        Log.i("SmartLog", "sentry dsn: " + dsn);
    }
}
