package com.velreren.video.downloadengine.segment;

/**
 * What a SegmentFetcher reports on: its segment's chunks, its end or failure, and the buffer it
 * reads into.
 */
public interface SegmentListener {
	void onSegmentCompleted(int segment);

	void onSegmentFailed(int segment, String finalUrl);

	boolean onDataChunk(DataChunk chunk);

	byte[] getBuffer();
}
