package com.velreren.video.downloader.model;

import com.velreren.video.downloader.Constants;

/**
 * The tip to show for a failed album request.
 */
public class DownloadTip {
	private final Constants.TipType tipType;

	public DownloadTip(Constants.TipType tipType) {
		this.tipType = tipType;
	}

	public Constants.TipType getTipType() {
		return tipType;
	}
}
