package com.velreren.video.downloadengine.speed;

/**
 * How long the writer waits before its next chunk. No download speed limit is set, so it never
 * waits.
 */
public final class SpeedLimiter {
	public int getSleepTime() {
		return 0;
	}
}
