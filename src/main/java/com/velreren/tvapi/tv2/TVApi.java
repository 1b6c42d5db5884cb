package com.velreren.tvapi.tv2;

import com.velreren.tvapi.ApiCall;
import com.velreren.tvapi.tv2.result.ApiResultAlbumList;

/**
 * The album list calls of the video API.
 */
public final class TVApi {
	/** call(cb, tagId, listType, count) */
	public static final ApiCall<ApiResultAlbumList> topList = new ApiCall<ApiResultAlbumList>(
			"/api/topList", ApiResultAlbumList.class, "tagId", "type", "count");
	/** call(cb, tagId, pageNo, pageSize) */
	public static final ApiCall<ApiResultAlbumList> newestList = new ApiCall<ApiResultAlbumList>(
			"/api/newestList", ApiResultAlbumList.class, "tagId", "pageNo", "pageSize");

	private TVApi() {
	}
}
