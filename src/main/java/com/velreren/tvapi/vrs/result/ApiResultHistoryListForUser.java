/*
 * A user's play history answer, with the albums nested under data.records beside a total;
 * getAlbumList returns null when data is missing.
 */
package com.velreren.tvapi.vrs.result;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.ApiResult;

import java.util.List;

public class ApiResultHistoryListForUser extends ApiResult {
	public HistoryData data;

	public List<Album> getAlbumList() {
		return data == null ? null : data.records;
	}

	public static class HistoryData {
		public int total;
		public List<Album> records;
	}
}
