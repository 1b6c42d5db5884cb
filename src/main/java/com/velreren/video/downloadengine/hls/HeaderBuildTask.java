package com.velreren.video.downloadengine.hls;

import com.velreren.video.downloadengine.constants.ErrorCodes;
import com.velreren.video.downloadengine.io.HeaderSource;

/**
 * Builds a segment list from its source on a thread of its own and tells the listener.
 */
public final class HeaderBuildTask implements Runnable {
	private final HeaderSource source;
	private HeaderBuildListener listener;

	public HeaderBuildTask(HeaderSource source) {
		this.source = source;
	}

	public void setListener(HeaderBuildListener listener) {
		this.listener = listener;
	}

	public void start() {
		new Thread(this, "HeaderBuildTask").start();
	}

	@Override
	public void run() {
		ErrorCodes code = source.build();
		if (listener == null) {
			return;
		}
		if (code == ErrorCodes.SUCCESS) {
			listener.onHeaderBuilt(source.getSegmentList());
		} else {
			listener.onHeaderFailed(code);
		}
	}
}
