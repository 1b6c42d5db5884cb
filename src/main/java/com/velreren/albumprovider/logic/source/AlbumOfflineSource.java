/*
 * Adapts the offline downloader to IOfflineSource: each call fetches the OfflineDownloader from
 * the DownloaderHolder singleton and forwards its arguments unchanged. When no downloader is
 * available, command-style calls send an UNINITIALIZED error or an empty task result through
 * NotifyUtils. They pass a listener that re-posts any response onto the main thread and notifies
 * this object's own observers. Query-style calls return a fixed default instead. Observers can
 * therefore get downloader events from the downloader itself and these fallback notices from this
 * Observable. No method caches the downloader, so one that becomes available later is used from
 * the next call on.
 */
package com.velreren.albumprovider.logic.source;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velreren.albumprovider.AlbumProviderApi;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.base.IOfflineSource;
import com.velreren.albumprovider.base.ITagCallback;
import com.velreren.albumprovider.logic.set.AlbumOfflineSet;
import com.velreren.albumprovider.model.LibString;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.albumprovider.private_.DownloaderHolder;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.tv2.model.TwoLevelTag;
import com.velreren.video.downloader.DownloadResponse;
import com.velreren.video.downloader.callback.DownloaderCallback;
import com.velreren.video.downloader.callback.FetchAlbumSizeCallback;
import com.velreren.video.downloader.callback.OperationListener;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.task.TaskInfo;
import com.velreren.video.downloader.type.OfflineDownloader;
import com.velreren.video.downloader.utils.NotifyUtils;
import com.velreren.video.downloader.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AlbumOfflineSource extends Observable implements IOfflineSource {

	/**
	 * Bound to the main Looper when the source is constructed, so every runnable posted from
	 * createOperationListener runs on the UI thread whatever thread the response arrives on.
	 */
	Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Read once at construction from the provider's language table; getChannelName returns this
	 * captured string, so a later change to what AlbumProviderApi.getLanguages() supplies is not
	 * picked up by an existing source.
	 */
	private String offlineChannelName = AlbumProviderApi.getLanguages().getOfflineName();

	// Forwards downloader results to this source's observers on the main thread
	private OperationListener createOperationListener() {
		return new OperationListener() {

			@Override
			public void onOperationDone(final DownloadResponse response) {
				// Posting rather than notifying directly means observers run on a later main-loop
				// pass, after the calling method has returned, even when the call itself came from
				// the main thread.
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						// Observable.notifyObservers delivers nothing unless the changed flag is
						// set, so setChanged must come first; both sit in the same posted runnable
						// so the flag and the delivery stay paired on the main thread.
						setChanged();
						notifyObservers(response);
					}
				});

			}
		};
	}

	@Override
	public String getChannelId() {
		return null;
	}

	@Override
	public String getChannelName() {
		return offlineChannelName;
	}

	@Override
	public Tag getDefaultTag() {
		// A new Tag instance is built on each call from the same fixed literals, so two calls
		// never return the same object.
		return new Tag("0", LibString.DefaultTagName, "-109", QLayoutKind.PORTRAIT);
	}

	@Override
	public boolean isSimulcast() {
		return false;
	}

	@Override
	public IAlbumSet getAlbumSet(String channelId) {
		// The channelId argument is ignored; every call yields a fresh AlbumOfflineSet, as
		// getAlbumSet(Tag) also does.
		return new AlbumOfflineSet();
	}

	@Override
	public void add(Album album, String resolution) {
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (null != offlineDownloader) {
			offlineDownloader.add(album, resolution);
		} else {
			// Without a downloader the album is not queued anywhere; the UNINITIALIZED error goes
			// to NotifyUtils with a main-thread forwarding listener, so any response it produces
			// reaches observers registered on this source rather than on a downloader.
			NotifyUtils.notifyAdd(null, null, TaskInfo.TaskError.UNINITIALIZED, createOperationListener());
		}
	}

	@Override
	public void add(List<Album> albumList, String resolution) {
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (null != offlineDownloader) {
			// The whole list is handed over in one call; the fallback sends a single UNINITIALIZED
			// add notice with null arguments, not one notice per album.
			offlineDownloader.add(albumList, resolution);
		} else {
			NotifyUtils.notifyAdd(null, null, TaskInfo.TaskError.UNINITIALIZED, createOperationListener());
		}
	}

	@Override
	public void start(Album album) {
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (null != offlineDownloader) {
			offlineDownloader.start(album);
		} else {
			NotifyUtils.notifyStart(null, null, TaskInfo.TaskError.UNINITIALIZED, createOperationListener());
		}
	}

	@Override
	public void pause(Album album) {
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (null != offlineDownloader) {
			offlineDownloader.pause(album);
		} else {
			NotifyUtils.notifyPause(null, null, TaskInfo.TaskError.UNINITIALIZED, createOperationListener());
		}
	}

	@Override
	public void pause(List<Album> albumList) {
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (null != offlineDownloader) {
			offlineDownloader.pause(albumList);
		} else {
			NotifyUtils.notifyPause(null, null, TaskInfo.TaskError.UNINITIALIZED, createOperationListener());
		}
	}

	@Override
	public void delete(Album album) {
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (null != offlineDownloader) {
			offlineDownloader.delete(album);
		} else {
			// deleteAll below sends exactly the same fallback notice, so observers cannot tell
			// which of the two delete calls failed.
			NotifyUtils.notifyDelete(null, null, TaskInfo.TaskError.UNINITIALIZED, false, createOperationListener());
		}
	}

	@Override
	public void deleteAll() {
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (null != offlineDownloader) {
			offlineDownloader.deleteAll();
		} else {
			NotifyUtils.notifyDelete(null, null, TaskInfo.TaskError.UNINITIALIZED, false, createOperationListener());
		}
	}

	@Override
	public List<OfflineAlbum> getTasks() {
		// Stays null when no downloader exists, so callers must null-check; the empty task notice
		// sent in that case reaches observers only after this method has already returned null,
		// because the listener posts to the main thread.
		List<OfflineAlbum> result = null;
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (null != offlineDownloader) {
			result = offlineDownloader.getAllTask();
		} else {
			NotifyUtils.notifyGetTaskDone(0, 0, null, createOperationListener());
		}
		return result;
	}

	@Override
	public boolean isDownloading() {
		// Reports false, not an error, when no downloader exists.
		boolean result = false;
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (null != offlineDownloader) {
			result = offlineDownloader.isDownloading();
		}
		return result;
	}

	@Override
	public void addObserver(Observer observer) {
		// Registering on this Observable lets the observer receive the UNINITIALIZED fallback
		// notices; it is attached to the downloader only if one exists at this moment, so an
		// observer added earlier is never added to a later downloader by this method.
		super.addObserver(observer);
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (null != offlineDownloader) {
			offlineDownloader.addObserver(observer);
		}
	}

	@Override
	public void deleteObserver(Observer observer) {
		// Mirrors addObserver: the observer is dropped from this Observable and, when a downloader
		// is present, from the downloader too.
		super.deleteObserver(observer);
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (null != offlineDownloader) {
			offlineDownloader.deleteObserver(observer);
		}
	}

	@Override
	public void deleteAllObservers() {
		super.deleteObservers();
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (null != offlineDownloader) {
			offlineDownloader.deleteObservers();
		}
	}

	@Override
	public String getLocalVideoUrl(String vrsTvId) {
		// An empty string, not null, is returned when no downloader is available; any other value
		// comes straight from getAlbumPath.
		String result = "";
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (null != offlineDownloader) {
			result = offlineDownloader.getAlbumPath(vrsTvId);
		}
		return result;
	}

	@Override
	public String getLocalUrlWithPlayOrder(String vrsTvId, int playOrder) {
		String result = "";
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (null != offlineDownloader) {
			result = offlineDownloader.getAlbumPath(vrsTvId, playOrder);
		}
		return result;
	}

	@Override
	public double getStorageSpace(StorageUtils.StorageUnit storageUnit, int storageFlag) {
		// Returns 0 when no downloader exists, which a caller cannot tell apart from a downloader
		// that reports a size of 0.
		double result = 0;
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (null != offlineDownloader) {
			result = offlineDownloader.getAvailableStorageSize(storageUnit, storageFlag);
		}
		return result;
	}

	@Override
	public void closeDb() {
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (null != offlineDownloader) {
			offlineDownloader.closeDB();
		}

	}

	@Override
	public Album getAlbumWithVrs(String vrsTvId, int playOrder) {
		Album result = null;
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (null != offlineDownloader) {
			result = offlineDownloader.getAlbumWithIdAndOrder(vrsTvId, playOrder);
		}
		return result;
	}

	@Override
	public void getAllAlbumAsync(int pageNum, int pageSize) {
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (null != offlineDownloader) {
			// pageNum and pageSize go through unchanged behind a fixed leading argument of 1; with
			// no downloader an empty task result with zero counts and a null list is notified
			// instead.
			offlineDownloader.getTaskAsync(1, pageNum, pageSize);
		} else {
			NotifyUtils.notifyGetTaskDone(0, 0, null, createOperationListener());
		}

	}

	@Override
	public void getAlbumAsync(String vrsTvId, int playOrder, DownloaderCallback callback) {
	}

	@Override
	public void setCookie(String cookie) {
		// Dropped without any notice when no downloader exists, so the cookie has to be set again
		// once one is available; setUid behaves the same way.
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (null != offlineDownloader) {
			offlineDownloader.setCookie(cookie);
		}
	}

	@Override
	public void getEpisodesAsync(String tvId, int pageNum, int pageSize) {
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();

		if (offlineDownloader != null) {
			offlineDownloader.getEpisodeAlbumsAsync(tvId, pageNum, pageSize);
		} else {
			// The fallback notice carries an empty tvId and zero counts, not the tvId passed in.
			NotifyUtils.notifyGetEpisodeTaskDone("", 0, 0, null, createOperationListener());
		}

	}

	@Override
	public void deleteEpisodes(String tvId) {
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (offlineDownloader != null) {
			offlineDownloader.deleteEpisodes(tvId);
		} else {
			NotifyUtils.notifyGetTaskDone(0, 0, null, createOperationListener());
		}

	}

	@Override
	public TaskInfo.TaskStatus getEpisodesStatus(String tvId) {
		// NOT_TASK is the default when no downloader exists, the same default the Context overload
		// uses.
		TaskInfo.TaskStatus status = TaskInfo.TaskStatus.NOT_TASK;
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (offlineDownloader != null) {
			status = offlineDownloader.getEpisodesStatus(tvId);
		}
		return status;
	}

	@Override
	public int getEpisodesProgress(String tvId) {
		int progress = 0;
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (offlineDownloader != null) {
			progress = offlineDownloader.getEpisodesProgress(tvId);
		}
		return progress;
	}

	@Override
	public List<OfflineAlbum> getEpisodes(String tvId) {
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		// Starts as an empty list so callers get a non-null result without a downloader, unlike
		// getTasks, which returns null; the placeholder is replaced by whatever getEpisodeList
		// returns.
		List<OfflineAlbum> list = new ArrayList<OfflineAlbum>();
		if (offlineDownloader != null) {
			list = offlineDownloader.getEpisodeList(tvId);
		}
		return list;
	}

	@Override
	public void add(Album album, String resolution, String playlistUrl) {
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();

		if (null != offlineDownloader) {
			// The playlistUrl overloads follow the two-argument add exactly, including the same
			// UNINITIALIZED fallback notice.
			offlineDownloader.add(album, resolution, playlistUrl);
		} else {
			NotifyUtils.notifyAdd(null, null, TaskInfo.TaskError.UNINITIALIZED, createOperationListener());
		}
	}

	@Override
	public void add(List<Album> albumList, String resolution, String playlistUrl) {
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (null != offlineDownloader) {
			offlineDownloader.add(albumList, resolution, playlistUrl);
		} else {
			NotifyUtils.notifyAdd(null, null, TaskInfo.TaskError.UNINITIALIZED, createOperationListener());
		}
	}

	@Override
	public void getAlbumSize(Album album, String resolution, FetchAlbumSizeCallback fetchAlbumSizeCallback) {
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (offlineDownloader != null) {
			offlineDownloader.getAlbumSizeAsync(album, resolution, fetchAlbumSizeCallback);
		} else {
			// Here the UNINITIALIZED error goes straight to the caller's FetchAlbumSizeCallback
			// instead of through an OperationListener, so observers of this source are not
			// involved.
			NotifyUtils.notifyGetAlbumSizeException(null, TaskInfo.TaskError.UNINITIALIZED, fetchAlbumSizeCallback);
		}

	}

	@Override
	public int getSpeed() {
		int speed = 0;
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (offlineDownloader != null) {
			speed = offlineDownloader.getSpeed();
		}
		return speed;
	}

	@Override
	public void start() {
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (offlineDownloader != null) {
			offlineDownloader.start();
		} else {
			NotifyUtils.notifyStart(null, null, TaskInfo.TaskError.UNINITIALIZED, createOperationListener());
		}
	}

	@Override
	public void stop() {
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (offlineDownloader != null) {
			// Unlike start, stop sends no notice when no downloader exists.
			offlineDownloader.stop();
		}

	}

	@Override
	public OfflineAlbum getAlbum(String videoId, int order) {
		OfflineAlbum album = null;
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (offlineDownloader != null) {
			album = offlineDownloader.getAlbumInfo(videoId, order);
		}
		return album;
	}

	@Override
	public boolean changePath(Album album, String newPath) {
		boolean result = false;
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (offlineDownloader != null) {
			result = offlineDownloader.changePath(album, newPath);
		}
		return result;
	}

	@Override
	public TaskInfo.TaskStatus getEpisodesStatus(String tvId, Context context) {
		TaskInfo.TaskStatus status = TaskInfo.TaskStatus.NOT_TASK;
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (offlineDownloader != null) {
			status = offlineDownloader.getEpisodesStatus(tvId, context);
		}
		return status;
	}

	@Override
	public OfflineAlbum getAlbum(String videoId) {
		OfflineAlbum album = null;
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (offlineDownloader != null) {
			album = offlineDownloader.getAlbumInfo(videoId);
		}
		return album;
	}

	@Override
	public Album getAlbumWithVrs(String vrsTvId) {
		Album result = null;
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (offlineDownloader != null) {
			// This overload uses getAlbumInfo, the same call getAlbum(String) makes, while the
			// two-argument getAlbumWithVrs uses getAlbumWithIdAndOrder.
			result = offlineDownloader.getAlbumInfo(vrsTvId);
		}
		return result;
	}

	@Override
	public List<TwoLevelTag> getMultiTags() {
		return null;
	}

	@Override
	public void getTags(ITagCallback callback) {
	}

	@Override
	public Tag getDefaultMultiTag() {
		return null;
	}

	@Override
	public IAlbumSet getAlbumSet(Tag tag) {
		return new AlbumOfflineSet();
	}

	@Override
	public IAlbumSet getSearchAlbumSet(Tag tag) {
		return null;
	}

	@Override
	public boolean isVirtual() {
		return false;
	}

	@Override
	public void updateAlbumsStatusAsync() {
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		// Silent when no downloader exists, whereas updateEpisodesStatusAsync below reports
		// notifyUninitialized to this source's observers.
		if (offlineDownloader != null) {
			offlineDownloader.updateAlbumsStatusAsync();
		}
	}

	@Override
	public void updateEpisodesStatusAsync(String tvid) {
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (offlineDownloader != null) {
			offlineDownloader.updateEpisodesStatusAsync(tvid);
		} else {
			NotifyUtils.notifyUninitialized(createOperationListener());
		}
	}

	@Override
	public void setUid(String uid) {
		OfflineDownloader offlineDownloader = DownloaderHolder.getInstance().getOfflineDownloader();
		if (offlineDownloader != null) {
			offlineDownloader.setUid(uid);
		}
	}
}
