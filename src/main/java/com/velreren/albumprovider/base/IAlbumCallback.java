/*
 * Receives one page of an album load: its albums, or its failure, each with the page number.
 */
package com.velreren.albumprovider.base;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.ApiException;

import java.util.List;

public interface IAlbumCallback {
	void onSuccess(int pageNo, List<Album> albums);

	void onFailure(int pageNo, ApiException e);
}
