package com.velreren.video.downloader.utils;

import android.content.Context;

import com.velreren.tvapi.vrs.VrsHelper;
import com.velreren.tvapi.vrs.model.M3u8Info;
import com.velreren.tvapi.vrs.result.ApiResultM3u8;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.IApiCallback;
import com.velreren.video.downloadengine.nativedownload.DownloadInfo;
import com.velreren.video.downloadengine.nativedownload.DownloadStatus;
import com.velreren.video.downloader.AlbumDatabase;
import com.velreren.video.downloader.Constants;
import com.velreren.video.downloader.callback.AlbumSizeListener;
import com.velreren.video.downloader.model.AlbumKey;
import com.velreren.video.downloader.model.DownloadTip;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.utils.LogUtils;
import com.velreren.video.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds albums in the downloader's lists, names their files, and asks the video API for an
 * album's playlist.
 */
public final class AlbumTaskManager {
	private static final String TAG = "AlbumTaskManager";
	/** local play URL of a .qvi file: port, then the file path */
	private static final String DEFAULT_M3U8 = "http://127.0.0.1:%s%s.m3u8";

	private AlbumTaskManager() {
	}

	/**
	 * Asks the video API (on a worker thread) for the album's playlist at its definition. When it
	 * is known and the album is still in list, the album gets the playlist's vid and the listener
	 * onInfoReady; a refusal of the API gives onFailed, a failed request onError.
	 */
	public static void fetchAlbumInfo(final OfflineAlbum album, final Constants.AlbumAction action,
			AlbumDatabase database, String reserved, final String uid, final String cookie,
			final AlbumSizeListener listener, final List<OfflineAlbum> list) {
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				VrsHelper.albumPlaylist.call(new IApiCallback<ApiResultM3u8>() {
					@Override
					public void onSuccess(ApiResultM3u8 result) {
						if (result == null || result.data == null) {
							refuse(album, action, database, listener);
						} else if (containsAlbum(album, list)) {
							album.setAuthVrsTvId(result.data.vid);
							album.setAuthVrsVid(result.data.vid);
							List<OfflineAlbum> albums = new ArrayList<OfflineAlbum>(Collections.singletonList(album));
							listener.onInfoReady(albums, result.data, action);
						} else {
							LogUtils.d(TAG, album.name + " is no longer waiting for its playlist");
						}
					}

					@Override
					public void onException(ApiException e) {
						LogUtils.d(TAG, "playlist of " + album.tvQid + " failed: " + e.getCode() + " " + e.getHttpCode());
						if ("-100".equals(e.getCode())) {
							listener.onError(album, action, new DownloadTip(Constants.TipType.NET_DISCONNECT));
						} else {
							refuse(album, action, database, listener);
						}
					}
				}, album.tvQid, album.getDefinite(), uid, cookie);
			}
		});
	}

	/** a refused start leaves the album in ERROR, as Downloader reports it, so the next one can start */
	private static void refuse(OfflineAlbum album, Constants.AlbumAction action, AlbumDatabase database,
			AlbumSizeListener listener) {
		if (action == Constants.AlbumAction.START) {
			database.updateStatus(album, OfflineAlbum.Status.ERROR.getStatus());
		}
		listener.onFailed(album, action, new DownloadTip(tipOf(action)));
	}

	private static Constants.TipType tipOf(Constants.AlbumAction action) {
		return action == Constants.AlbumAction.START ? Constants.TipType.ALBUM_DOWN_START
				: Constants.TipType.AUTH_FAIL_ADD;
	}

	/** the album of an id (qpId or tvQid) and episode order */
	public static OfflineAlbum findAlbum(String id, int order, List<OfflineAlbum> list) {
		if (id != null && list != null) {
			for (OfflineAlbum album : new ArrayList<OfflineAlbum>(list)) {
				if ((id.equals(album.qpId) || id.equals(album.tvQid)) && album.order == order) {
					return album;
				}
			}
		}
		return null;
	}

	public static OfflineAlbum findAlbum(String tvQid, List<OfflineAlbum> list) {
		return findAlbumByTvQid(tvQid, list);
	}

	public static OfflineAlbum findAlbumByTvQid(String tvQid, List<OfflineAlbum> list) {
		if (tvQid != null && list != null) {
			for (OfflineAlbum album : new ArrayList<OfflineAlbum>(list)) {
				if (tvQid.equals(album.tvQid)) {
					return album;
				}
			}
		}
		return null;
	}

	public static boolean containsAlbum(OfflineAlbum album, List<OfflineAlbum> list) {
		return album != null && findAlbumByTvQid(album.tvQid, list) != null;
	}

	/** replaces the list's album of the same tvQid */
	public static void updateAlbum(OfflineAlbum album, List<OfflineAlbum> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).tvQid.equals(album.tvQid)) {
				list.set(i, album);
			}
		}
	}

	/** the waiting album of the highest priority */
	public static OfflineAlbum findWaitingAlbum(List<OfflineAlbum> list, Context context) {
		OfflineAlbum found = null;
		for (OfflineAlbum album : new ArrayList<OfflineAlbum>(list)) {
			if (album.isWaiting() && (found == null || album.getPriority() > found.getPriority())) {
				found = album;
			}
		}
		return found;
	}

	public static boolean hasDownloadingAlbum(List<OfflineAlbum> list) {
		for (OfflineAlbum album : new ArrayList<OfflineAlbum>(list)) {
			if (album.isDownloading()) {
				return true;
			}
		}
		return false;
	}

	/** every album can be deleted, whatever its state and server */
	public static List<OfflineAlbum> getDeletableAlbums(List<OfflineAlbum> list, Constants.DownloadServer server) {
		return new ArrayList<OfflineAlbum>(list);
	}

	/** the albums the engine reported deleted */
	public static List<OfflineAlbum> findDeletedAlbums(List<OfflineAlbum> list, List<DownloadStatus> deleted) {
		List<OfflineAlbum> albums = new ArrayList<OfflineAlbum>();
		for (DownloadStatus status : deleted) {
			OfflineAlbum album = findAlbumByTvQid(parseAlbumKey(status.getVideoName()).getTvQid(), list);
			if (album != null) {
				albums.add(album);
			}
		}
		return albums;
	}

	/** the engine requests naming the albums' files, to delete them */
	public static List<DownloadInfo> buildDownloadInfos(List<OfflineAlbum> list, int type) {
		List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
		for (OfflineAlbum album : list) {
			DownloadInfo info = new DownloadInfo();
			info.setVideoName(album.tvQid + "_" + type);
			info.setFilePath(getQviFilePath(album));
			infos.add(info);
		}
		return infos;
	}

	/** the key of an engine task name "<tvQid>_<type>" */
	public static AlbumKey parseAlbumKey(String videoName) {
		int index = videoName == null ? -1 : videoName.lastIndexOf('_');
		return new AlbumKey(index < 0 ? videoName : videoName.substring(0, index));
	}

	public static String getDefaultM3u8() {
		return DEFAULT_M3U8;
	}

	/** the name part of a file path */
	public static String getFileName(String path) {
		return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
	}

	/** the album's .qvi file, "" when it has none */
	public static String getQviFilePath(OfflineAlbum album) {
		String name = album.getQviFileName();
		return name == null || name.length() == 0 ? "" : album.getPath() + getFileName(name);
	}

	/** the album's downloaded file: its .qvi file, else its named file */
	public static String getFilePath(OfflineAlbum album) {
		String qvi = getQviFilePath(album);
		return qvi.length() > 0 ? qvi : album.getPath() + album.getFileName();
	}
}
