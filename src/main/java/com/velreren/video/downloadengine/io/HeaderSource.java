package com.velreren.video.downloadengine.io;

import com.velreren.video.downloadengine.constants.ErrorCodes;
import com.velreren.video.downloadengine.model.SegmentList;

/**
 * Where a video's segment list comes from: its remote playlist or the header of a partly
 * downloaded file. build gives SUCCESS and then getSegmentList holds the list.
 */
public interface HeaderSource {
	ErrorCodes build();

	SegmentList getSegmentList();
}
