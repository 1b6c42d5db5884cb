/*
 * Adapts the WeekendCinema downloader to IWeekendSource by fetching it from the DownloaderHolder
 * singleton on every call and forwarding arguments unchanged. Unlike the offline source it is not
 * an Observable: observers are registered only on the WeekendCinema. When none exists, commands
 * are dropped without any notice, and queries fall back to null, false, 0 or an empty string. Play
 * history, pausing all downloads, the delete-after-days setting and the download action callback
 * are passed through the same way. The offline source has no such members.
 */
package com.velreren.albumprovider.logic.source;

import android.content.Context;

import com.velreren.albumprovider.AlbumProviderApi;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.base.ITagCallback;
import com.velreren.albumprovider.base.IWeekendSource;
import com.velreren.albumprovider.logic.set.AlbumWeekendSet;
import com.velreren.albumprovider.model.Tag;
import com.velreren.albumprovider.private_.DownloaderHolder;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.tv2.model.TwoLevelTag;
import com.velreren.video.downloader.callback.DownloaderCallback;
import com.velreren.video.downloader.callback.FetchAlbumSizeCallback;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.task.TaskInfo;
import com.velreren.video.downloader.type.WeekendCinema;
import com.velreren.video.downloader.utils.StorageUtils;

import java.util.List;
import java.util.Observer;

public class AlbumWeekendSource implements IWeekendSource {

	/**
	 * Captured once when the source is built; getChannelName returns this value rather than
	 * looking it up again.
	 */
	private String weekendChannelName = AlbumProviderApi.getLanguages().getWeekendName();

	@Override
	public String getChannelId() {
		return null;
	}

	@Override
	public String getChannelName() {
		return weekendChannelName;
	}

	@Override
	public Tag getDefaultTag() {
		return null;
	}

	@Override
	public boolean isSimulcast() {
		return false;
	}

	@Override
	public IAlbumSet getAlbumSet(String channelId) {
		// channelId is ignored and each call builds a new AlbumWeekendSet.
		return new AlbumWeekendSet();
	}

	@Override
	public void add(Album album, String resolution) {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		// With no WeekendCinema the album is not added and no error is reported to callers or
		// observers; the same holds for every command below that only delegates.
		if (weekendCinema != null) {
			weekendCinema.add(album, resolution);
		}
	}

	@Override
	public void add(List<Album> albumList, String resolution) {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		if (weekendCinema != null) {
			weekendCinema.add(albumList, resolution);
		}
	}

	@Override
	public void start(Album album) {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		if (weekendCinema != null) {
			weekendCinema.start(album);
		}
	}

	@Override
	public void pause(Album album) {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		if (weekendCinema != null) {
			weekendCinema.pause(album);
		}
	}

	@Override
	public void pause(List<Album> albumList) {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		if (weekendCinema != null) {
			weekendCinema.pause(albumList);
		}
	}

	@Override
	public void delete(Album album) {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		if (weekendCinema != null) {
			weekendCinema.delete(album);
		}
	}

	@Override
	public void deleteAll() {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		if (weekendCinema != null) {
			weekendCinema.deleteAll();
		}
	}

	@Override
	public List<OfflineAlbum> getTasks() {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		// Stays null without a WeekendCinema, so callers must null-check before iterating.
		List<OfflineAlbum> result = null;
		if (weekendCinema != null) {
			result = weekendCinema.getAllTask();
		}
		return result;
	}

	@Override
	public boolean isDownloading() {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		boolean result = false;
		if (weekendCinema != null) {
			result = weekendCinema.isDownloading();
		}
		return result;
	}

	@Override
	public void addObserver(Observer observer) {
		// Observers attach only to a WeekendCinema present at this moment; if it is absent the
		// observer is discarded, and nothing here remembers it for a WeekendCinema that appears
		// later.
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		if (weekendCinema != null) {
			weekendCinema.addObserver(observer);
		}
	}

	@Override
	public void deleteObserver(Observer observer) {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		if (weekendCinema != null) {
			weekendCinema.deleteObserver(observer);
		}
		
	}

	@Override
	public void deleteAllObservers() {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		if (weekendCinema != null) {
			weekendCinema.deleteObservers();
		}
		
	}

	@Override
	public String getLocalVideoUrl(String vrsTvId) {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		// An empty string, not null, is returned when no WeekendCinema exists.
		String result = "";
		if (weekendCinema != null) {
			result = weekendCinema.getAlbumPath(vrsTvId);
		}
		return result;
	}

	@Override
	public String getLocalUrlWithPlayOrder(String vrsTvId, int playOrder) {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		String path = "";
		if (weekendCinema != null) {
			path = weekendCinema.getAlbumPath(vrsTvId, playOrder);
		}
		return path;
	}

	@Override
	public void pauseAll() {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		if (weekendCinema != null) {
			// Delegates to pauseDowload; nothing happens if no WeekendCinema exists.
			weekendCinema.pauseDowload();
		}
		
	}

	@Override
	public void getAlbumAsync(String vrsTvId, int playOrder, DownloaderCallback callback) {
	}

	@Override
	public void start() {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();

		if (weekendCinema != null) {
			weekendCinema.start();
		}

	}

	@Override
	public void updatePlayHistory(String videoId, int playOrder, int playSecondTime) {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();

		if (weekendCinema != null) {
			// The three-argument form forwards playOrder as well; the two-argument overload below
			// forwards only the video id and the seconds value.
			weekendCinema.updateHistory(videoId, playOrder, playSecondTime);
		}
	}

	@Override
	public void updatePlayHistory(String videoId, int playSecondTime) {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		if (weekendCinema != null) {
			weekendCinema.updateHistory(videoId, playSecondTime);
		}
	}

	@Override
	public void setDownloadActionCallback(WeekendCinema.DownloadActionCallback downloadActionCallback) {
		// Nothing here stores the callback, so if no WeekendCinema exists yet it is lost and has
		// to be set again once one is available.
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		if (weekendCinema != null) {
			weekendCinema.setDowloadActionCallback(downloadActionCallback);
		}
	}

	@Override
	public double getStorageSpace(StorageUtils.StorageUnit storageUnit, int storageFlag) {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		// Returns 0 without a WeekendCinema, indistinguishable from a reported size of 0.
		double result = 0;
		if (weekendCinema != null) {
			result = weekendCinema.getAvailableStorageSize(storageUnit, storageFlag);
		}
		return result;

	}

	@Override
	public void closeDb() {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		if (weekendCinema != null) {
			weekendCinema.closeDB();
		}
	}

	@Override
	public Album getAlbumWithVrs(String vrsTvId, int playOrder) {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		Album result = null;
		if (weekendCinema != null) {
			result = weekendCinema.getAlbumWithIdAndOrder(vrsTvId, playOrder);
		}
		return result;
	}

	@Override
	public void getAllAlbumAsync(int pageNum, int pageSize) {
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		if (weekendCinema != null) {
			// pageNum and pageSize are not forwarded: WeekendCinema.getTaskAsync receives only the
			// fixed argument 1.
			weekendCinema.getTaskAsync(1);
		}
	}

	@Override
	public void setCookie(String cookie) {
		// Dropped without notice when no WeekendCinema exists, so a cookie set too early must be
		// set again.
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		if (weekendCinema != null) {
			weekendCinema.setCookie(cookie);
		}
		
		
	}

	@Override
	public void getEpisodesAsync(String tvId, int pageNum, int pageSize) {
	}

	@Override
	public void deleteEpisodes(String tvId) {
	}

	@Override
	public TaskInfo.TaskStatus getEpisodesStatus(String tvId) {
		return null;
	}

	@Override
	public int getEpisodesProgress(String tvId) {
		return 0;
	}

	@Override
	public List<OfflineAlbum> getEpisodes(String tvId) {
		return null;
	}

	@Override
	public void add(Album album, String resolution, String playlistUrl) {
	}

	@Override
	public void add(List<Album> albumList, String resolution, String playlistUrl) {
	}

	@Override
	public void getAlbumSize(Album album, String resolution, FetchAlbumSizeCallback fetchAlbumSizeCallback) {
	}

	@Override
	public int getSpeed() {
		return 0;
	}

	@Override
	public void stop() {
		
	}

	@Override
	public OfflineAlbum getAlbum(String videoId, int order) {
		return null;
	}

	@Override
	public boolean changePath(Album album, String newPath) {
		return false;
	}
	
	@Override
	public void setDayForDelete(int day) {
		// The day value is passed on unchecked; any rule for zero or negative values is left to
		// WeekendCinema.setDayForDelete.
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		if (weekendCinema != null) {
			weekendCinema.setDayForDelete(day);
		}
	}

	@Override
	public TaskInfo.TaskStatus getEpisodesStatus(String tvId, Context context) {
		return null;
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
		return null;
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
	public OfflineAlbum getAlbum(String videoId) {
		return null;
	}

	@Override
	public Album getAlbumWithVrs(String vrsTvId) {
		return null;
	}

	@Override
	public void updateAlbumsStatusAsync() {
	}

	@Override
	public void updateEpisodesStatusAsync(String tvid) {
	}

	@Override
	public void setUid(String uid) {
		// Like setCookie, the uid is lost when no WeekendCinema exists at call time.
		WeekendCinema weekendCinema = DownloaderHolder.getInstance().getWeekendCinema();
		if (weekendCinema != null) {
			weekendCinema.setUid(uid);
		}
	}

}
