package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.vrs.model.Theme;
import com.velreren.video.api.ApiResult;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Recommended themes: "to" is 1 for one flat list of videos, 2 for videos grouped by themes.
 */
public class ApiResultRecommendListQipu extends ApiResult {
	public Attribute attribute;
	public int to;
	public List<Album> videos;
	public List<Theme> themes;

	/** the videos by tvQid, in answer order */
	public Map<String, Album> getALbumMap() {
		Map<String, Album> map = new LinkedHashMap<String, Album>();
		if (videos != null) {
			for (Album album : videos) {
				map.put(album.tvQid, album);
			}
		}
		return map;
	}

	public List<Album> getAlbumList() {
		return videos;
	}

	public static class Attribute {
		public String area;
		public String bucket;
		public String eventId;
	}
}
