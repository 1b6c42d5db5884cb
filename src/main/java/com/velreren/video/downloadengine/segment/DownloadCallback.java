package com.velreren.video.downloadengine.segment;

import com.velreren.video.downloadengine.constants.ErrorCodes;

/**
 * Receives the data of a SegmentDownloader and its final error.
 */
public interface DownloadCallback {
	/** false when the chunk could not be taken */
	boolean onDataChunk(DataChunk chunk);

	void onDownloadError(ErrorCodes errorCode);
}
