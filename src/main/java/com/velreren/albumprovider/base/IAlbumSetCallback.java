/*
 * Receives one page of albums as lists keyed by tag id, or that page's failure.
 */
package com.velreren.albumprovider.base;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.ApiException;

import java.util.List;
import java.util.Map;

/**
 * Albums grouped by tag id.
 */
public interface IAlbumSetCallback {
	void onSuccess(int pageNo, Map<String, List<Album>> albums);

	void onFailure(int pageNo, ApiException e);
}
