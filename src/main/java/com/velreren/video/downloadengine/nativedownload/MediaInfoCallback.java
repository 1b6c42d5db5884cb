package com.velreren.video.downloadengine.nativedownload;

/**
 * Answer of fetchMediaInfo: the video's total size, or the error.
 */
public interface MediaInfoCallback {
	void onGetMediaInfoSuccess(DownloadStatus status);

	void onGetMediaInfoFailed(DownloadStatus status);
}
