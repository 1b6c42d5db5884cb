/*
 * Receives the album whose info fetch is done, via onGetAlbumInfoDone.
 */
package com.velreren.video.downloader.callback;

import com.velreren.video.downloader.model.OfflineAlbum;

public interface DownloaderCallback {
	void onGetAlbumInfoDone(OfflineAlbum album);
}
