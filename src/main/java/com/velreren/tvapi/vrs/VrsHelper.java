package com.velreren.tvapi.vrs;

import com.velreren.tvapi.ApiCall;
import com.velreren.tvapi.vrs.result.ApiResultM3u8;
import com.velreren.tvapi.vrs.result.ApiResultRecommendListQipu;

/**
 * Recommendation calls of the video API.
 */
public final class VrsHelper {
	/** call(cb, id, fallbackId, count, flag) */
	public static final ApiCall<ApiResultRecommendListQipu> recommendThemes = new ApiCall<ApiResultRecommendListQipu>(
			"/apis/recommend/themes", ApiResultRecommendListQipu.class, "id", "fallbackId", "count", "flag");
	/** call(cb, theme) */
	public static final ApiCall<ApiResultRecommendListQipu> multiRecommendThemeInfos = new ApiCall<ApiResultRecommendListQipu>(
			"/apis/recommend/themeinfos", ApiResultRecommendListQipu.class, "theme");
	/** call(cb, tvQid, definition, uid, cookie): the playlist of an album at a definition */
	public static final ApiCall<ApiResultM3u8> albumPlaylist = new ApiCall<ApiResultM3u8>(
			"/apis/video/m3u8", ApiResultM3u8.class, "tvQid", "definition", "uid", "cookie");

	private VrsHelper() {
	}
}
