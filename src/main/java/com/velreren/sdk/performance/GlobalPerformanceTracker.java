/*
 * A single shared instance hands out increasing tokens from an atomic counter and keeps each
 * token's uptime start in a concurrent map, so a routine may start on one thread and end on
 * another. recordRoutineEnd removes the token's entry, so each token is measured once.
 */
package com.velreren.sdk.performance;

import android.os.SystemClock;

import com.velreren.video.utils.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Times the routines of the process: a start gives a token, the end with that token logs the
 * routine's duration and outcome.
 */
public class GlobalPerformanceTracker {
	private static final String TAG = "Player/Perf/GlobalPerformanceTracker";
	private static final GlobalPerformanceTracker sInstance = new GlobalPerformanceTracker();
	private final AtomicLong tokens = new AtomicLong();
	/**
	 * Maps token to start uptime in milliseconds; an entry stays until recordRoutineEnd is called
	 * with its token.
	 */
	private final Map<Long, Long> starts = new ConcurrentHashMap<Long, Long>();

	public static GlobalPerformanceTracker instance() {
		return sInstance;
	}

	public long recordRoutineStart(String name) {
		long token = tokens.incrementAndGet();
		starts.put(token, SystemClock.uptimeMillis());
		return token;
	}

	public void recordRoutineEnd(String name, long token, String requestName, String requestId, int state,
			String error, List<Long> requestTimes, long jsonParseTime, boolean isMainRoutine) {
		Long start = starts.remove(token);
		// A token that is unknown or already ended gives -1. For example, a start at uptime 1,000
		// and an end at 1,250 gives 250.
		long duration = start == null ? -1 : SystemClock.uptimeMillis() - start;
		// The entry is removed and the duration computed even when debug logging is off.
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, name + (isMainRoutine ? " (main)" : "") + " " + requestName + "/" + requestId
					+ " state=" + state + " error=" + error + " took " + duration + "ms, requests=" + requestTimes
					+ ", parse=" + jsonParseTime + "ms");
		}
	}
}
