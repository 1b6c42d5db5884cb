/*
 * Receives the FetchAlbumSizeResponse of a size fetch, holding the album or the error.
 */
package com.velreren.video.downloader.callback;

import com.velreren.video.downloader.model.FetchAlbumSizeResponse;

public interface FetchAlbumSizeCallback {
	void OnGetSizeDone(FetchAlbumSizeResponse response);
}
