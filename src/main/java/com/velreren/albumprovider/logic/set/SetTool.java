package com.velreren.albumprovider.logic.set;

import com.velreren.albumprovider.base.IAlbumCallback;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.video.api.ApiException;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks shared by the album sets, and the counts of recommended-theme requests per id.
 */
public final class SetTool {
	private static final Map<String, Integer> sInitCounts = new HashMap<String, Integer>();
	private static boolean sInitForAnonymous = false;

	private SetTool() {
	}

	/**
	 * Pages start at 1; a page number or size below 1 fails the callback.
	 */
	public static boolean isCorrectParams(IAlbumCallback callback, int pageNo, int pageSize) {
		if (pageNo < 1 || pageSize < 1) {
			callback.onFailure(pageNo, new ApiException("Params error."));
			return false;
		}
		return true;
	}

	/**
	 * Once a count is known, a page that starts past it fails the callback.
	 */
	public static boolean isOutOfRange(IAlbumCallback callback, int count, int pageNo, int pageSize) {
		if (count > 0 && (pageNo - 1) * pageSize >= count) {
			callback.onFailure(pageNo, new ApiException("Data out of range."));
			return true;
		}
		return false;
	}

	public static QLayoutKind setLayoutKind(String setType) {
		return "landscape".equalsIgnoreCase(setType) ? QLayoutKind.LANDSCAPE : QLayoutKind.PORTRAIT;
	}

	public static synchronized int getInitCount(String id) {
		Integer count = sInitCounts.get(id);
		return count == null ? 0 : count;
	}

	public static synchronized void setInitCount(String id, int count) {
		sInitCounts.put(id, count);
	}

	public static boolean isInitForAnonymous() {
		return sInitForAnonymous;
	}

	public static void setInitFlagForAnonymous(boolean init) {
		sInitForAnonymous = init;
	}
}
