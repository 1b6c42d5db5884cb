package com.velreren.video.downloadengine.model;

import java.nio.charset.Charset;
import java.util.List;

/**
 * The segments of a video and the layout of its .qvi file: a 28-byte file header, a 28-byte
 * entry per segment (its state, size and data offset), the route info (the segment URLs, one a
 * line, after their byte length) and then each segment's data in turn.
 */
public final class SegmentList {
	public static final int MAGIC = 0x51564931; // "QVI1"
	public static final int HEADER_SIZE = 28;
	public static final int ENTRY_SIZE = 28;
	public static final Charset ROUTE_CHARSET = Charset.forName("UTF-8");

	private final List<Segment> items;
	private final byte[] routeInfo;
	private final long dataStart;
	private final long totalSize;

	public SegmentList(List<Segment> items) {
		this.items = items;
		StringBuilder urls = new StringBuilder();
		for (Segment segment : items) {
			urls.append(segment.getUrl()).append('\n');
		}
		routeInfo = urls.toString().getBytes(ROUTE_CHARSET);
		long offset = HEADER_SIZE + (long) ENTRY_SIZE * items.size() + 4 + routeInfo.length;
		dataStart = offset;
		long total = 0;
		for (Segment segment : items) {
			segment.setOffset(offset);
			offset += segment.getDataSize();
			total += segment.getDataSize();
		}
		totalSize = total;
	}

	public int size() {
		return items.size();
	}

	public List<Segment> getItems() {
		return items;
	}

	/** the bytes of all segments' data */
	public long getTotalSize() {
		return totalSize;
	}

	public byte[] getRouteInfo() {
		return routeInfo;
	}

	/** the file position where the first segment's data starts */
	public long getDataStart() {
		return dataStart;
	}

	@Override
	public String toString() {
		return "segments=" + items.size() + ", totalSize=" + totalSize + ", dataStart=" + dataStart;
	}
}
