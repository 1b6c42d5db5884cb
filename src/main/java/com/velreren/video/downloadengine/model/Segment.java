package com.velreren.video.downloadengine.model;

/**
 * One segment of a video: its URL, its size, where its data lies in the .qvi file and whether it
 * is downloaded (status 1) or not yet (status 0).
 */
public final class Segment {
	public static final int PENDING = 0;
	public static final int DONE = 1;

	private final String url;
	private final long dataSize;
	private long offset;
	private volatile int status;

	public Segment(String url, long dataSize, int status) {
		this.url = url;
		this.dataSize = dataSize;
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public long getDataSize() {
		return dataSize;
	}

	/** the file position of the segment's data */
	public long getOffset() {
		return offset;
	}

	void setOffset(long offset) {
		this.offset = offset;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
