package com.velreren.albumprovider.logic.source;

import com.velreren.albumprovider.model.Tag;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags shared by the album sources.
 */
public final class SourceTool {
	private SourceTool() {
	}

	/** the channels the hot and newest lists are offered for */
	public static List<Tag> getHotChannelTags() {
		List<Tag> tags = new ArrayList<Tag>();
		tags.add(new Tag("1", "电影", "-100"));
		tags.add(new Tag("2", "电视剧", "-100"));
		tags.add(new Tag("6", "综艺", "-100"));
		tags.add(new Tag("4", "动漫", "-100"));
		return tags;
	}
}
