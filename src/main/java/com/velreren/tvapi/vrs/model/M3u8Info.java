package com.velreren.tvapi.vrs.model;

/**
 * A video's playlist: its vid and the URL of its m3u8.
 */
public class M3u8Info {
	public String vid;
	public String m3utx;

	public String getM3utx() {
		return m3utx;
	}
}
