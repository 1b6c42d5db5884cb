package com.velreren.video.downloader.model;

/**
 * The album named by an engine task name "<tvQid>_<type>".
 */
public class AlbumKey {
	private final String tvQid;

	public AlbumKey(String tvQid) {
		this.tvQid = tvQid;
	}

	public String getTvQid() {
		return tvQid;
	}
}
