/*
 * Receives a header build's outcome: the built segment list on success, else the error code.
 */
package com.velreren.video.downloadengine.hls;

import com.velreren.video.downloadengine.constants.ErrorCodes;
import com.velreren.video.downloadengine.model.SegmentList;

public interface HeaderBuildListener {
	void onHeaderBuilt(SegmentList playlist);

	void onHeaderFailed(ErrorCodes errorCode);
}
