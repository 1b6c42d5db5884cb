package com.velreren.video.downloadengine.segment;

/**
 * Bytes read from one segment: len bytes of bytes, at offset within the segment's data; end marks
 * the segment's last chunk.
 */
public final class DataChunk {
	private final int segment;
	private final boolean end;
	private final int len;
	private final int offset;
	private final byte[] bytes;

	public DataChunk(int segment, boolean end, int len, int offset, byte[] bytes) {
		this.segment = segment;
		this.end = end;
		this.len = len;
		this.offset = offset;
		this.bytes = bytes;
	}

	public int getSegmentIndex() {
		return segment;
	}

	public boolean isSegmentEnd() {
		return end;
	}

	public int getLength() {
		return len;
	}

	public int getOffset() {
		return offset;
	}

	public byte[] getBytes() {
		return bytes;
	}

	/** the key and value under which the chunk is recorded: "segment<i>" and "<offset>+<len>" */
	public String getEntryKey() {
		return "segment" + segment;
	}

	public String getEntryValue() {
		return offset + "+" + len;
	}
}
