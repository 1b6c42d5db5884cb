package com.velreren.ads;

/**
 * An ad slot to come in the video: when it starts, its type (2 middle, 4 corner, 10 common
 * overlay) and its place in the sequence.
 */
public class CupidFutureSlot {
	private final int startTimes;
	private final int type;
	private final int sequenceId;

	public CupidFutureSlot(int startTimes, int type, int sequenceId) {
		this.startTimes = startTimes;
		this.type = type;
		this.sequenceId = sequenceId;
	}

	public int getStartTimes() {
		return startTimes;
	}

	public int getType() {
		return type;
	}

	public int getSequenceId() {
		return sequenceId;
	}
}
