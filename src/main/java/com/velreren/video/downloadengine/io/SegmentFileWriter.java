/*
 * Writes the segment file at filePath in three steps. writeHeader checks free space, writes the
 * header, one PENDING entry per segment and the route info, then sizes the file and syncs it.
 * writeChunk copies a chunk to its segment's offset plus the chunk's own offset. finishSegment
 * sets one entry to DONE and syncs. Each call opens and closes its own RandomAccessFile, and the
 * playlist kept from writeHeader or writeChunk lets finishSegment also mark the in-memory segment.
 */
package com.velreren.video.downloadengine.io;

import com.velreren.video.downloadengine.constants.ErrorCodes;
import com.velreren.video.downloadengine.model.Segment;
import com.velreren.video.downloadengine.model.SegmentList;
import com.velreren.video.downloadengine.nativedownload.DownloadInfo;
import com.velreren.video.downloadengine.segment.DataChunk;
import com.velreren.video.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.SyncFailedException;

/**
 * Writes a video's .qvi file (layout in SegmentList): the header with every segment pending, the
 * chunks at their segments' places, and each finished segment's state.
 */
public final class SegmentFileWriter {
	private static final String TAG = "DownLoadEngine/Writer";
	private final String filePath;
	/**
	 * Free bytes that must remain on the volume once the file is sized; only writeHeader checks
	 * it.
	 */
	private final long reservedSpace;
	private SegmentList playlist;

	public SegmentFileWriter(DownloadInfo info) {
		this.filePath = info.getFilePath();
		this.reservedSpace = info.getReservedSpace();
	}

	/**
	 * Refuses with ERROR_STORAGELACK when the file would leave less than the reserved space free.
	 */
	public ErrorCodes writeHeader(SegmentList playlist) {
		this.playlist = playlist;
		File file = new File(filePath);
		// Example: two segments whose URLs take 20 route bytes give dataStart 28 + 2*28 + 4 + 20 =
		// 108, and sizes 1000 and 500 make the file 1608 bytes.
		long length = playlist.getDataStart() + playlist.getTotalSize();
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir == null || dir.getUsableSpace() + file.length() - length < reservedSpace) {
			LogUtils.e(TAG, "not enough space for " + length + " bytes in " + dir);
			return ErrorCodes.ERROR_STORAGELACK;
		}
		RandomAccessFile out = null;
		try {
			out = new RandomAccessFile(file, "rw");
			out.setLength(0);
			// These five fields take 4+4+4+8+8 = 28 bytes, matching SegmentList.HEADER_SIZE, which
			// finishSegment uses to find the entries.
			out.writeInt(SegmentList.MAGIC);
			out.writeInt(1);
			out.writeInt(playlist.size());
			out.writeLong(playlist.getTotalSize());
			out.writeLong(playlist.getDataStart());
			int index = 0;
			for (Segment segment : playlist.getItems()) {
				// Each entry is 4+4+8+8+4 = 28 bytes (ENTRY_SIZE), with the state first so
				// finishSegment can overwrite it alone; every entry starts PENDING whatever the
				// segment's status.
				out.writeInt(Segment.PENDING);
				out.writeInt(index++);
				out.writeLong(segment.getDataSize());
				out.writeLong(segment.getOffset());
				out.writeInt(0);
			}
			out.writeInt(playlist.getRouteInfo().length);
			out.write(playlist.getRouteInfo());
			out.setLength(length);
			out.getFD().sync();
			return ErrorCodes.SUCCESS;
		} catch (SyncFailedException e) {
			return ErrorCodes.ERROR_FILESYNFAILED;
		} catch (IOException e) {
			LogUtils.e(TAG, "write header of " + filePath + " failed: " + e);
			return ErrorCodes.ERROR_IO;
		} finally {
			close(out);
		}
	}

	public ErrorCodes writeChunk(SegmentList playlist, DataChunk chunk) {
		this.playlist = playlist;
		Segment segment = playlist.getItems().get(chunk.getSegmentIndex());
		// The long cast keeps offset plus length from overflowing int; a chunk at 900 with 200
		// bytes in a 1000-byte segment is refused before the file is opened.
		if (chunk.getOffset() + (long) chunk.getLength() > segment.getDataSize()) {
			LogUtils.e(TAG, "segment " + chunk.getSegmentIndex() + " is longer than its size " + segment.getDataSize());
			return ErrorCodes.ERROR_IO;
		}
		RandomAccessFile out = null;
		try {
			out = new RandomAccessFile(filePath, "rw");
			out.seek(segment.getOffset() + chunk.getOffset());
			out.write(chunk.getBytes(), 0, chunk.getLength());
			return ErrorCodes.SUCCESS;
		} catch (IOException e) {
			LogUtils.e(TAG, "write chunk failed: " + e);
			return ErrorCodes.ERROR_IO;
		} finally {
			close(out);
		}
	}

	/**
	 * Marks the segment done in the file (synced, so a resume never trusts unwritten data).
	 */
	public ErrorCodes finishSegment(int index) {
		RandomAccessFile out = null;
		try {
			out = new RandomAccessFile(filePath, "rw");
			// Entry of segment 3: 28 + 28*3 = 112.
			out.seek(SegmentList.HEADER_SIZE + (long) SegmentList.ENTRY_SIZE * index);
			out.writeInt(Segment.DONE);
			out.getFD().sync();
			// The in-memory status changes only after the file state is synced.
			if (playlist != null) {
				playlist.getItems().get(index).setStatus(Segment.DONE);
			}
			return ErrorCodes.SUCCESS;
		} catch (SyncFailedException e) {
			return ErrorCodes.ERROR_FILESYNFAILED;
		} catch (IOException e) {
			LogUtils.e(TAG, "finish segment " + index + " failed: " + e);
			return ErrorCodes.ERROR_IO;
		} finally {
			close(out);
		}
	}

	private static void close(RandomAccessFile file) {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
