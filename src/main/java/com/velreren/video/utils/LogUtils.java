package com.velreren.video.utils;

import android.util.Log;

/**
 * Logging of the video SDK, written through android.util.Log. Callers test mIsDebug before
 * building long debug messages.
 */
public final class LogUtils {
	public static boolean mIsDebug = true;

	private LogUtils() {
	}

	public static void d(String tag, Object msg) {
		if (mIsDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, Object msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, Object msg, Throwable t) {
		Log.w(tag, String.valueOf(msg), t);
	}

	public static void e(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, Object msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
