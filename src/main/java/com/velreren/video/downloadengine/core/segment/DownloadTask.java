package com.velreren.video.downloadengine.core.segment;

import com.velreren.video.downloadengine.nativedownload.DownloadListener;

/**
 * One running download of the engine.
 */
public interface DownloadTask {
	void setListener(DownloadListener listener);

	void start();

	void stop();

	/** stops, then deletes the file at path; true when it is gone */
	boolean stopAndDelete(String path);
}
