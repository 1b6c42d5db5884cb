package com.velreren.sdk.player;

import com.velreren.ads.CupidFutureSlot;

public class FutureAdSlotInfo {
	private int startTime;
	private int sequenceId;
	private AdItem.AdType adType;

	/**
	 * Any Cupid slot type other than 2, 4 or 10 maps to AdType.UNKNOWN.
	 */
	public FutureAdSlotInfo(CupidFutureSlot cupidFutureSlot) {
		startTime = cupidFutureSlot.getStartTimes();
		AdItem.AdType type = AdItem.AdType.UNKNOWN;
		
		// Map the Cupid slot type to the ad type
		switch(cupidFutureSlot.getType()) {
		case 2:
			type = AdItem.AdType.MIDDLE;
			break;
		case 4:
			type = AdItem.AdType.CORNER;
			break;
		case 10:
			type = AdItem.AdType.COMMONOVERLAY;
			break;
		}
		
		adType = type;
		sequenceId = cupidFutureSlot.getSequenceId();
	}

	/**
	 * This constructor leaves sequenceId at 0.
	 */
	public FutureAdSlotInfo(int startTime, AdItem.AdType adType) {
		this.startTime = startTime;
		this.adType = adType;
	}

	/**
	 * Gets the start time of the ad.
	 *@return The start time of the ad
	 */
	public int getStartTime() {
		return startTime;
	}

	/**
	 * Gets the ad type.
	 *@return The ad type
	 */
	public AdItem.AdType getAdType() {
		return adType;
	}

	/**
	 * Gets the sequence id of the ad item.
	 *@return The sequence id
	 */
	public int getSequenceId() {
		return sequenceId;
	}

	@Override
	public String toString() {
		return "FutureAdSlotInfo@" + Integer.toHexString(hashCode()) +
				"(mStartTime=" + startTime +
				", mSequenceId=" + sequenceId +
				", mAdType=" + adType +	    
				")";
	}
}
