/*
 * Anonymous play history answer: the albums sit directly in data, which getAlbumList returns as
 * is.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.ApiResult;

import java.util.List;

public class ApiResultHistoryList extends ApiResult {
	public List<Album> data;

	public List<Album> getAlbumList() {
		return data;
	}
}
