package com.velreren.sdk.player.data.job;

import com.velreren.sdk.player.data.IVideo;
import com.velreren.sdk.utils.job.Job;

/**
 * A job on a video; its listener hears when it is done.
 */
public abstract class VideoJob extends Job<IVideo> {
	private final VideoJobListener listener;

	public VideoJob(String name, IVideo data, VideoJobListener listener) {
		super(name, data);
		this.listener = listener;
	}

	@Override
	protected void notifyDone() {
		if (listener != null) {
			listener.onDone(this);
		}
	}
}
