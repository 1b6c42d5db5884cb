/*
 * Serves pages of offline weekend-cinema albums to album callbacks, filling them asynchronously
 * from the downloader. A page request records its callback by page number, registers this set as
 * an observer of the downloader and asks it for its tasks. When a matching notification arrives,
 * update() takes every waiting callback, unregisters itself, converts the offline albums and
 * answers each page with its slice. The pending map and the last page size are shared between the
 * two paths.
 */
package com.velreren.albumprovider.logic.set;

import com.velreren.albumprovider.base.IAlbumCallback;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.base.IChannelLabelsCallback;
import com.velreren.albumprovider.model.QAlbum;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.albumprovider.private_.DownloaderHolder;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.vrs.IVrsCallback;
import com.velreren.tvapi.vrs.result.ApiResultChannelPlayList;
import com.velreren.video.api.ApiException;
import com.velreren.video.downloader.DownloadResponse;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.task.TaskInfo.TaskOperation;
import com.velreren.video.downloader.task.TaskInfo.TaskStatus;
import com.velreren.video.downloader.type.WeekendCinema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class AlbumWeekendSet implements IAlbumSet,Observer {
	private int pageSize = 0;
	/**
	 * Callbacks still waiting, keyed by page number; a second request for the same page replaces
	 * the earlier callback.
	 */
	private final Map<Integer, IAlbumCallback> pendingCallbacks = new HashMap<Integer, IAlbumCallback>();
	/**
	 * Size of the last task list received; stays 0 until the first completed response.
	 */
	private int albumCount = 0;

	public AlbumWeekendSet() {
	}

	@Override
	public String getBackground() {
		return null;
	}

	@Override
	public String getTagId() {
		return null;
	}

	@Override
	public String getTagName() {
		return null;
	}

	@Override
	public int getAlbumCount() {
		return albumCount;
	}

	@Override
	public QLayoutKind getLayoutKind() {
		return QLayoutKind.OFFLINE;
	}

	@Override
	public boolean isAggregation() {
		return false;
	}

	@Override
	public List<Tag> getTagList() {
		return null;
	}

	@Override
	public boolean isRunPlayList() {
		return false;
	}

	@Override
	public void loadDataAsync(int page, int pageSize, IAlbumCallback callback) {
		if (callback == null) {
			throw new NullPointerException("A callback is needed for AlbumProvider");
		}
		// Kept for update(), which answers every page still waiting when the task list arrives.
		this.pageSize = pageSize;
		WeekendCinema downloader = DownloaderHolder.getInstance().getWeekendCinema();
		if (downloader == null) {
			callback.onFailure(page, new ApiException("downloader is null!!!"));
		}else {
			// The put and the observer registration share update()'s lock, so update() either
			// takes this page in its copy or leaves it for the next notification.
			synchronized (pendingCallbacks) {
				pendingCallbacks.put(page, callback);
				downloader.addObserver(this);
			}
			downloader.getTaskAsync(1);
		}
	}

	@Override
	public void loadDataAsync(int page, int pageSize,
			IVrsCallback<ApiResultChannelPlayList> callback) {
		
	}

	@Override
	public void loadDataAsync(IChannelLabelsCallback callback, Tag tag) {
		
	}

	@Override
	public IAlbumSet getSearchAlbumSet(Tag tag) {
		return null;
	}

	@Override
	public int getSearchCount() {
		return albumCount;
	}

	@Override
	public void update(Observable observable, Object data) {
		DownloadResponse response = (DownloadResponse)data;
		TaskStatus taskStatus = response.getStatus();
		TaskOperation operation = response.getOperation();
		// Only a completed fetch or a get-task operation ends the wait; any other notification is
		// ignored and callbacks stay pending.
		if(taskStatus == TaskStatus.GET_TASK_DONE || operation == TaskOperation.GET_TASK){
			//when the observer finish,delete it.
			WeekendCinema downloader = DownloaderHolder.getInstance().getWeekendCinema();
			Map<Integer, IAlbumCallback> waiting;
			synchronized (pendingCallbacks) {
				// Copying and clearing under the lock lets the callbacks run outside it, and a
				// request made from inside a callback lands in the emptied map for the next
				// notification.
				waiting = new HashMap<Integer, IAlbumCallback>(pendingCallbacks);
				pendingCallbacks.clear();
				if(downloader != null){
					downloader.deleteObserver(this);
				}
			}
			List<Album> list = null;
			if(taskStatus == TaskStatus.GET_TASK_DONE){
				List<OfflineAlbum> albums = response.getOfflineAlbums();
				if(albums == null)
					albums = new ArrayList<OfflineAlbum>();
				albumCount = albums.size();
				list = QAlbum.loadOfflineAlbum(albums);
			}
			for (Map.Entry<Integer, IAlbumCallback> entry : waiting.entrySet()) {
				int page = entry.getKey();
				IAlbumCallback callback = entry.getValue();
				if(list != null){
					// Pages are 1-based. For example, page 3 with pageSize 10 and 25 albums gives
					// start 20, and end 30 is clipped to 25, so five albums are returned.
					int start = (page - 1) * pageSize;
					// A start equal to the list size passes this check and returns an empty page.
					if (start > list.size()) {
						callback.onFailure(page, new ApiException("Data out of range."));
						continue;
					}
				
					int end = start + pageSize;
					if (end > list.size()) {
						end = list.size();
					}
					callback.onSuccess(page, QAlbum.filter(list.subList(start, end)));
				}else if(operation == TaskOperation.GET_TASK){
					callback.onFailure(page, new ApiException("request fail!!!"));
				}
			}
			
		}

	}

}
