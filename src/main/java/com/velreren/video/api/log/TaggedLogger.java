/*
 * Writes a message at debug level under the given tag.
 */
package com.velreren.video.api.log;

import com.velreren.video.utils.LogUtils;

public final class TaggedLogger {
	private TaggedLogger() {
	}

	public static void log(String tag, String msg) {
		LogUtils.d(tag, msg);
	}
}
