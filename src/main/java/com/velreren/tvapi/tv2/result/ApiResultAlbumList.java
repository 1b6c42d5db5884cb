package com.velreren.tvapi.tv2.result;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.ApiResult;

import java.util.List;

public class ApiResultAlbumList extends ApiResult {
	public int total;
	/** the search count, decimal text when present */
	public String docs;
	public List<Album> data;

	public List<Album> getAlbumList() {
		return data;
	}
}
