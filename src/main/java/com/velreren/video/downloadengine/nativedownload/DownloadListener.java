/*
 * Receives a download's state, progress and error changes, each as a DownloadStatus, and a
 * delete's deleted and failed statuses.
 */
package com.velreren.video.downloadengine.nativedownload;

import java.util.List;

/**
 * Events of the engine's downloads.
 */
public interface DownloadListener {
	void onSateChange(DownloadStatus status);

	void onPercentChange(DownloadStatus status);

	void onError(DownloadStatus status);

	void onDeleteCompleted(List<DownloadStatus> deleted, List<DownloadStatus> failed);
}
