/*
 * Fixed display texts: the default tag name and the offline and weekend source names.
 */
package com.velreren.albumprovider.model;

/**
 * The album provider's texts.
 */
public class LibString {
	public static final String DefaultTagName = "全部";

	public String getOfflineName() {
		return "离线下载";
	}

	public String getWeekendName() {
		return "周末影院";
	}
}
