package com.velreren.video.downloader.callback;

import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.video.downloader.Constants;
import com.velreren.video.downloader.model.DownloadTip;
import com.velreren.video.downloader.model.OfflineAlbum;

import java.util.List;

/**
 * Answer of AlbumTaskManager.fetchAlbumInfo: the album's playlist is known (onInfoReady), the
 * video API refused it (onFailed) or could not be reached (onError).
 */
public interface AlbumSizeListener {
	void onInfoReady(List<OfflineAlbum> albumList, M3u8Info info, Constants.AlbumAction type);

	void onFailed(OfflineAlbum album, Constants.AlbumAction type, DownloadTip tip);

	void onError(OfflineAlbum album, Constants.AlbumAction type, DownloadTip tip);
}
