/*
 * Rebuilds a SegmentList from a file's header: a magic number, a version, a segment count,
 * fixed-size per-segment entries, then one length-prefixed block of newline-separated URLs. Any
 * mismatch or read error returns ERROR_IO, and segmentList is assigned only on success.
 */
package com.velreren.video.downloadengine.hls;

import com.velreren.video.downloadengine.constants.ErrorCodes;
import com.velreren.video.downloadengine.io.HeaderSource;
import com.velreren.video.downloadengine.model.Segment;
import com.velreren.video.downloadengine.model.SegmentList;
import com.velreren.video.utils.LogUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the segment list back from the header of a partly downloaded .qvi file, with the state of
 * each segment, so that a download resumes where it stopped.
 */
public final class LocalHeaderSource implements HeaderSource {
	private final String filePath;
	private SegmentList segmentList;

	public LocalHeaderSource(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public ErrorCodes build() {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(filePath, "r");
			// A wrong magic number rejects the file before anything else is read.
			if (file.readInt() != SegmentList.MAGIC) {
				return ErrorCodes.ERROR_IO;
			}
			file.readInt(); // version
			int count = file.readInt();
			int[] states = new int[count];
			long[] sizes = new long[count];
			for (int i = 0; i < count; i++) {
				// Entry i starts at HEADER_SIZE + i * ENTRY_SIZE, e.g. the third entry at
				// HEADER_SIZE + 2 * ENTRY_SIZE; the long cast keeps the product from overflowing
				// int.
				file.seek(SegmentList.HEADER_SIZE + (long) SegmentList.ENTRY_SIZE * i);
				states[i] = file.readInt();
				file.readInt(); // index
				sizes[i] = file.readLong();
			}
			// The URL block starts right after the last entry.
			file.seek(SegmentList.HEADER_SIZE + (long) SegmentList.ENTRY_SIZE * count);
			byte[] route = new byte[file.readInt()];
			file.readFully(route);
			String[] urls = new String(route, SegmentList.ROUTE_CHARSET).split("\n");
			List<Segment> segments = new ArrayList<Segment>();
			// Fewer URLs than count throws and is caught as ERROR_IO; a count of 0 yields an empty
			// list.
			for (int i = 0; i < count; i++) {
				segments.add(new Segment(urls[i], sizes[i], states[i]));
			}
			segmentList = new SegmentList(segments);
			return ErrorCodes.SUCCESS;
		} catch (Exception e) {
			LogUtils.e("DownLoadEngine/Local", "header of " + filePath + " unreadable: " + e);
			return ErrorCodes.ERROR_IO;
		} finally {
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public SegmentList getSegmentList() {
		return segmentList;
	}
}
