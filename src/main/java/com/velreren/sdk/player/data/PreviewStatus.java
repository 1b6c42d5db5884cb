/*
 * Holds a playback preview state made of a PreviewType and two purchase flags. The constructor is
 * private, so getDefaultStatus() is the only way to get an instance, which callers then adjust
 * through the setters.
 */
package com.velreren.sdk.player.data;

public class PreviewStatus {

	/**
	 * Each call returns a new instance of type PREVIEW_TYPE_CANPLAY with both flags false.
	 */
	public static PreviewStatus getDefaultStatus() {
		return new PreviewStatus(PreviewType.PREVIEW_TYPE_CANPLAY);
	}
    
	/**
	 * 视频播放类型
	 */
	public static enum PreviewType {
		/**
		 * 普通试看/可以完整观看/付费后可看
		 */
		PREVIEW_TYPE_CANPLAY,

		/**
		 * 不可播放
		 */
		PREVIEW_TYPE_CANNOTPLAY,

		/**
		 * 分钟试看
		 */
		PREVIEW_TYPE_MINUITE,

		/**
		 * 集数试看
		 */
		PREVIEW_TYPE_EPISODE
	}
    
    private PreviewType previewType;
    private boolean buyPlatinum;
    /**
     * The constructor does not set this, so it keeps Java's default of false.
     */
    private boolean canBuyBroadcast;
    
    private PreviewStatus(PreviewType previewType) {
    	this.previewType = previewType;
    	this.buyPlatinum = false;
    }

    public com.velreren.sdk.player.data.PreviewStatus.PreviewType getPreviewType() {
		return previewType;
	}

	public void setPreviewType(PreviewType previewType) {
		this.previewType = previewType;
	}

	public boolean isBuyPlatinum() {
		return buyPlatinum;
	}

	public void setBuyPlatinum(boolean buyPlatinum) {
		this.buyPlatinum = buyPlatinum;
	}

	public boolean isCanBuyBroadcast() {
		return canBuyBroadcast;
	}

	public void setCanBuyBroadcast(boolean canBuyBroadcast) {
		this.canBuyBroadcast = canBuyBroadcast;
	}

	@Override
    public String toString() {
        // For the default status this gives "previewType=PREVIEW_TYPE_CANPLAY,mBuyPlatinum =
        // false, mCanBuyBroadcast=false".
        return "previewType=" + previewType + ",mBuyPlatinum = " + buyPlatinum
                + ", mCanBuyBroadcast=" + canBuyBroadcast;
    }
}
