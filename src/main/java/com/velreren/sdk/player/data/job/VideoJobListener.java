package com.velreren.sdk.player.data.job;

/**
 * Told when a video job is done (see Job.getState and getError).
 */
public interface VideoJobListener {
	void onDone(VideoJob job);
}
