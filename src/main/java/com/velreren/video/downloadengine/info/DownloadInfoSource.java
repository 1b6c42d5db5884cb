/*
 * Supplies a download's SegmentList to whatever needs its segments.
 */
package com.velreren.video.downloadengine.info;

import com.velreren.video.downloadengine.model.SegmentList;

public interface DownloadInfoSource {
	SegmentList getSegments();
}
