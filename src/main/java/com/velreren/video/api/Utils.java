package com.velreren.video.api;

public final class Utils {
	private Utils() {
	}

	/**
	 * True when the id is missing (null or empty), false when there is one to use.
	 */
	public static boolean verifyAlbumId(String id) {
		return id == null || id.length() == 0;
	}
}
