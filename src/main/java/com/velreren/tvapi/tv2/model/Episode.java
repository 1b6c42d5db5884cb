package com.velreren.tvapi.tv2.model;

/**
 * One episode of an album: its one-line focus and picture.
 */
public class Episode {
	public String focus = "";
	public String pic = "";
}
