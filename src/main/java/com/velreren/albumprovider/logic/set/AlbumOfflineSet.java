/*
 * Exposes downloaded offline albums as an album set, paged in memory. loadDataAsync stores the
 * page's callback under its page number, subscribes this set as an observer of the shared
 * Downloader, and then requests the tasks. update receives each DownloadResponse, takes out the
 * matching callback, unsubscribes once nothing is pending, and cuts the requested page from the
 * full offline list. The pending map is the state shared between the two methods.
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
import com.velreren.video.downloader.Downloader;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.task.TaskInfo.TaskOperation;
import com.velreren.video.downloader.task.TaskInfo.TaskStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 下载专辑集.
 */
public class AlbumOfflineSet implements IAlbumSet,Observer {
	
	/**
	 * Pending requests are keyed only by page number, so a second request for the same page
	 * replaces the first callback, and the first one is never answered. Every access is
	 * synchronized on this map because loadDataAsync and update both change it.
	 */
	private final Map<Integer, IAlbumCallback> pendingCallbacks = new HashMap<Integer, IAlbumCallback>();
	
	/**
	 * Holds the size of the whole offline list from the last successful fetch, not the size of one
	 * page.
	 */
	private int albumCount = 0;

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
	public void loadDataAsync(int pageNo, int pageSize,
			IAlbumCallback callback) {
		if (callback == null) {
		      throw new NullPointerException(
		          "A callback is needed for AlbumProvider");
		    }
		Downloader downloader = DownloaderHolder.getInstance().getDownloader();
		if(downloader != null){
			synchronized (pendingCallbacks) {
				// The callback is stored and the observer added before getTaskAsync, so a response
				// that arrives early can still find its callback.
				pendingCallbacks.put(pageNo, callback);
				downloader.addObserver(this);
			}
			downloader.getTaskAsync(1, pageNo, pageSize);
		}else{
			// Without a downloader the failure is reported at once on the caller's thread, and no
			// observer is registered.
			callback.onFailure(pageNo,new ApiException("downloader is null!!!"));
		}			
	}

	@Override
	public void update(Observable observable, Object data) {
		Downloader downloader = DownloaderHolder.getInstance().getDownloader();
		// The cast expects every notification from the downloader to carry a DownloadResponse.
		DownloadResponse response = (DownloadResponse)data;
		int pageNo = response.getPageNo();
		int pageSize = response.getPageSize();		
		TaskStatus status = response.getStatus();
		TaskOperation operation = response.getOperation();
		
		// A finished or failed task fetch unregisters this set once no page request is pending,
		// so later downloader events no longer reach it.
		if(status == TaskStatus.GET_TASK_DONE || status == TaskStatus.ERROR || operation == TaskOperation.GET_TASK){
			IAlbumCallback callback;
			synchronized (pendingCallbacks) {
				callback = pendingCallbacks.remove(pageNo);
				//when no request is waiting any more, delete the observer.
				if(downloader != null && pendingCallbacks.isEmpty()){
					downloader.deleteObserver(this);
				}
			}
			// Events for pages that were never requested, or that were already answered, stop
			// here.
			if(callback == null){
				return;
			}
			// get tasks here is success
			if(status == TaskStatus.GET_TASK_DONE){
				//result is the album downloaded
				List<OfflineAlbum> offlineAlbums = response.getOfflineAlbums();
				if(offlineAlbums == null){
					offlineAlbums = new ArrayList<OfflineAlbum>();
				}
				albumCount = offlineAlbums.size();
				List<Album> result = QAlbum.loadOfflineAlbum(offlineAlbums);
									
				//calculate the start and end index of albums in current page
				int start = (pageNo - 1) * pageSize;
				// Example: with 15 albums and pageSize 10, page 2 gives start 10 and an end
				// clamped from 20 to 15, so 5 albums are returned. Page 3 gives start 20 > 15 and
				// fails. With exactly 10 albums, page 2 gives start 10, which is not greater than
				// the size, so it succeeds with an empty page.
				if (start > result.size()) {
					callback.onFailure(pageNo, new ApiException(
							"Data out of range."));
				} else {
					int end = start + pageSize;
					if (end > result.size()) {
						end = result.size();
					}
					callback.onSuccess(pageNo,QAlbum.filter(result.subList(start, end)));
				}
			}else if(operation == TaskOperation.GET_TASK) {
				callback.onFailure(pageNo,new ApiException("request fail!!!"));
			}	
		}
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
	public String getBackground() {
		return null;
	}

	@Override
	public void loadDataAsync(int pageNo, int pageSize,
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

}
