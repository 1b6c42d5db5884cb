/*
 * Declares a downloaded-album source. Albums are queued at a resolution, optionally with a
 * playlist URL, and their tasks are started, paused, deleted and listed with status and progress.
 * Local play URLs are resolved by VRS tv id and optional play order. getAllAlbumAsync,
 * getEpisodesAsync and the update methods take no callback, while getAlbumAsync, getAlbumSize and
 * getTags take their own. The source's java.util.Observer instances are managed through
 * addObserver, deleteObserver and deleteAllObservers. Tags and album sets are exposed as an online
 * source exposes them.
 */
package com.velreren.albumprovider.base;

import android.content.Context;

import com.velreren.albumprovider.model.Tag;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.tv2.model.TwoLevelTag;
import com.velreren.video.downloader.callback.DownloaderCallback;
import com.velreren.video.downloader.callback.FetchAlbumSizeCallback;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.task.TaskInfo;
import com.velreren.video.downloader.utils.StorageUtils;

import java.util.List;
import java.util.Observer;

/**
 * A source of downloaded albums: adds, starts, pauses and deletes downloads, lists them with
 * their progress, and gives their local play paths. Its notices reach its observers.
 */
public interface IOfflineSource {
	String getChannelId();

	String getChannelName();

	Tag getDefaultTag();

	boolean isSimulcast();

	IAlbumSet getAlbumSet(String channelId);

	void add(Album album, String resolution);

	/**
	 * One resolution applies to the whole list.
	 */
	void add(List<Album> albumList, String resolution);

	void start(Album album);

	void pause(Album album);

	void pause(List<Album> albumList);

	void delete(Album album);

	void deleteAll();

	List<OfflineAlbum> getTasks();

	boolean isDownloading();

	void addObserver(Observer observer);

	void deleteObserver(Observer observer);

	void deleteAllObservers();

	String getLocalVideoUrl(String vrsTvId);

	/**
	 * Lookup by VRS tv id plus play order, as getAlbumWithVrs(String, int) does for the album.
	 */
	String getLocalUrlWithPlayOrder(String vrsTvId, int playOrder);

	double getStorageSpace(StorageUtils.StorageUnit storageUnit, int storageFlag);

	void closeDb();

	Album getAlbumWithVrs(String vrsTvId, int playOrder);

	void getAllAlbumAsync(int pageNum, int pageSize);

	void getAlbumAsync(String vrsTvId, int playOrder, DownloaderCallback callback);

	void setCookie(String cookie);

	void getEpisodesAsync(String tvId, int pageNum, int pageSize);

	void deleteEpisodes(String tvId);

	TaskInfo.TaskStatus getEpisodesStatus(String tvId);

	int getEpisodesProgress(String tvId);

	List<OfflineAlbum> getEpisodes(String tvId);

	/**
	 * Variants of the two add methods that also pass a playlist URL.
	 */
	void add(Album album, String resolution, String playlistUrl);

	void add(List<Album> albumList, String resolution, String playlistUrl);

	void getAlbumSize(Album album, String resolution, FetchAlbumSizeCallback fetchAlbumSizeCallback);

	int getSpeed();

	/**
	 * These take no album, unlike start(Album) and pause(Album).
	 */
	void start();

	void stop();

	OfflineAlbum getAlbum(String videoId, int order);

	boolean changePath(Album album, String newPath);

	/**
	 * Overload of getEpisodesStatus(String) that also takes an Android Context.
	 */
	TaskInfo.TaskStatus getEpisodesStatus(String tvId, Context context);

	OfflineAlbum getAlbum(String videoId);

	Album getAlbumWithVrs(String vrsTvId);

	List<TwoLevelTag> getMultiTags();

	void getTags(ITagCallback callback);

	Tag getDefaultMultiTag();

	IAlbumSet getAlbumSet(Tag tag);

	IAlbumSet getSearchAlbumSet(Tag tag);

	boolean isVirtual();

	void updateAlbumsStatusAsync();

	void updateEpisodesStatusAsync(String tvid);

	void setUid(String uid);
}
