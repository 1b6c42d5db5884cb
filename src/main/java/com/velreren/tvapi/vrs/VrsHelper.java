package com.velreren.tvapi.vrs;

import com.velreren.tvapi.ApiCall;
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

	private VrsHelper() {
	}
}
