package com.velreren.video.api;

/**
 * Holds how long reports are held back before they are sent, in milliseconds.
 */
public final class DelaySendManager {
	private static final DelaySendManager sInstance = new DelaySendManager();
	private volatile long mDelaySendDuration = 0;

	private DelaySendManager() {
	}

	public static DelaySendManager getInstance() {
		return sInstance;
	}

	public void setDelaySendDuration(long duration) {
		mDelaySendDuration = duration;
	}

	public long getDelaySendDuration() {
		return mDelaySendDuration;
	}
}
