/*
 * Builds a DownloadResponse for each download-task event (add, start, wait, pause, delete or
 * clear, page queries, rescans, path changes) and hands it to an OperationListener, or fills a
 * FetchAlbumSizeResponse for a FetchAlbumSizeCallback. Most per-album notifiers pick a TaskStatus
 * from the TaskError and funnel into notifyObservers, which supplies an empty list for a null one,
 * sets the delete-done tasks status and logs. notifyAlbum maps an album's current state back onto
 * those same notifiers. Each listener or callback may be null, in which case nothing is delivered.
 */
package com.velreren.video.downloader.utils;

import com.velreren.video.downloadengine.nativedownload.DownloadStatus;
import com.velreren.video.downloader.DownloadResponse;
import com.velreren.video.downloader.callback.FetchAlbumSizeCallback;
import com.velreren.video.downloader.callback.OperationListener;
import com.velreren.video.downloader.model.FetchAlbumSizeResponse;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.task.TaskInfo.TaskError;
import com.velreren.video.downloader.task.TaskInfo.TaskOperation;
import com.velreren.video.downloader.task.TaskInfo.TaskStatus;
import com.velreren.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @todo 通知UI做相应改变相关的utils
 */
public class NotifyUtils {

	/**
	 * Notify listener that an album was added.
	 */
	public static void notifyAdd(OfflineAlbum album, List<OfflineAlbum> downdongList, 
			final TaskError error, final OperationListener listener) {
		// Any error other than NONE turns the reported status into ERROR; the operation stays ADD,
		// so listeners can still tell which request failed.
		TaskStatus status = TaskStatus.ERROR;
		if (error == TaskError.NONE) {
			status = TaskStatus.ADDING; 
		}
		notifyObservers(status, TaskOperation.ADD, error,
				album, downdongList, listener);
	}

	public static void notifyStart(OfflineAlbum album, List<OfflineAlbum> downdongList, 
			final TaskError error, final OperationListener listener) {
		TaskStatus status = TaskStatus.ERROR;
		if (error == TaskError.NONE) {
			status = TaskStatus.DOWNLOADING; 
		} 
		notifyObservers(status, TaskOperation.START, error,
				album, downdongList, listener);
	}

	public static void notifyPause(OfflineAlbum album, List<OfflineAlbum> downdongList, 
			final TaskError error, final OperationListener listener) {
		TaskStatus status = TaskStatus.ERROR;

		if (error == TaskError.NONE) {
			status = TaskStatus.PAUSED; 
		} 
		notifyObservers(status, TaskOperation.PAUSE, error,
				album, downdongList, listener);
	}

	/**
	 * The isClear flag only switches the operation between CLEAR and DELETE; on success the status
	 * is NOT_TASK, which notifyObservers turns into a DELETE_TASK_DONE tasks status.
	 */
	public static void notifyDelete(OfflineAlbum album, List<OfflineAlbum> downdongList, 
			final TaskError error, boolean isClear, final OperationListener listener) {
		TaskStatus status = TaskStatus.ERROR;
		if (error == TaskError.NONE) {
			status = TaskStatus.NOT_TASK;
		}
		notifyObservers(status, isClear ? TaskOperation.CLEAR : TaskOperation.DELETE, error,
				album, downdongList, listener);
	}
	
	public static void notifyWait(OfflineAlbum album, List<OfflineAlbum> downdongList, 
			final TaskError error, final OperationListener listener) {
		TaskStatus status = TaskStatus.ERROR;

		if (error == TaskError.NONE) {
			status = TaskStatus.WAITING; 
		} 

		// A queued album is reported with the START operation, like notifyStart, so listeners tell
		// waiting from downloading only by the status WAITING versus DOWNLOADING.
		notifyObservers(status, TaskOperation.START, error,
				album, downdongList, listener);
	}

	public static void notifyGetTaskDone(int pageNo, int pageSize, List<OfflineAlbum> albumList,
			final OperationListener listener) {
		// The page is copied into a new ArrayList so later changes to the caller's list do not
		// reach the listener; a null list stays null in the response.
		List<OfflineAlbum> albumListCls = null;
		if (albumList != null) {
			albumListCls = new ArrayList<OfflineAlbum>(albumList);
		}
		DownloadResponse response = new DownloadResponse(TaskStatus.GET_TASK_DONE, TaskOperation.GET_TASK,
				TaskError.NONE, null, albumListCls);
		response.setPageNo(pageNo);
		response.setPageSize(pageSize);
		// The tasks status is set explicitly to GET_TASK_DONE here, unlike the episode query
		// below, which leaves it unset.
		response.setTasksStatus(TaskStatus.GET_TASK_DONE);

		LogUtils.d("Downloader", "notify geting task done!");
		if (listener != null) {
			listener.onOperationDone(response);
		}
	}

	public static void notifyGetEpisodeTaskDone(String key, int pageNo, int pageSize,  
			HashMap<String, List<OfflineAlbum>> albumList, final OperationListener listener) {
		// With no map at all an empty page is sent; with a map that lacks the key, get returns
		// null and the response carries a null list instead.
		List<OfflineAlbum> episodeList;
		if (albumList == null) {
			episodeList = new ArrayList<OfflineAlbum>();
		} else {
			episodeList = albumList.get(key);
		}
		List<OfflineAlbum> albumListCls = null;
		if (episodeList != null) {
			albumListCls = new ArrayList<OfflineAlbum>(episodeList);
		}
		DownloadResponse response = new DownloadResponse(TaskStatus.GET_EPISODE_DONE, TaskOperation.GET_TASK,
				TaskError.NONE, null, albumListCls);
		response.setPageNo(pageNo);
		response.setPageSize(pageSize);
		if (listener != null) {
			listener.onOperationDone(response);
		}
	}

	/**
	 * Common sink for the per-album notifiers and notifyAlbum; it logs every event, including
	 * those whose listener is null, before delivering.
	 */
	public static void notifyObservers(TaskStatus status, TaskOperation operation,  
			final TaskError error, OfflineAlbum album, List<OfflineAlbum> downloadingList
			, final OperationListener listener) {
		// Callers such as notifyAlbum pass null here, so the response always gets a non-null list,
		// empty in that case.
		if (downloadingList == null) {
			downloadingList = new ArrayList<OfflineAlbum>();
		}

		DownloadResponse response = new DownloadResponse(status, operation, error, album, downloadingList);
		if (status == TaskStatus.NOT_TASK) {
			response.setTasksStatus(TaskStatus.DELETE_TASK_DONE);
		}
		LogUtils.d("Downloader", (album != null ? album.name : "") + 
				"(status=" + status + ",operation=" + operation + ",error=" + error 
				+ ")notify time " + System.currentTimeMillis());
		if (listener != null) {
			listener.onOperationDone(response);
		}

	}
	
	/**
	 * Resolves the album by parsing the native status's video name into an album key and matching
	 * its tvQid in albumList; if no album matches, the callback is not called at all.
	 */
	public static void notifyGetAlbumSize(DownloadStatus status, FetchAlbumSizeCallback callback, 
			List<OfflineAlbum> albumList) {
		if (callback != null) {
			OfflineAlbum album = AlbumTaskManager.findAlbum(
					AlbumTaskManager.parseAlbumKey(status.getVideoName()).getTvQid(), albumList);
			if (album != null) {
				// The total size reported by the native download status is stored on the album and
				// written back into the list before the callback sees it.
				album.setTotalLen(status.getTotalSize());
				AlbumTaskManager.updateAlbum(album, albumList);
				FetchAlbumSizeResponse response = new FetchAlbumSizeResponse();
				response.setAlbum(album);
				callback.OnGetSizeDone(response);
			}
		} else {
			LogUtils.d("Downloader", "notifyGetAlbumSizeException->>> FetchAlbumSizeCallback is null!");
		}
	}
	
	public static void notifyGetAlbumSizeException(OfflineAlbum album, TaskError error, 
			FetchAlbumSizeCallback callback) {
		if (callback != null) {
			FetchAlbumSizeResponse response = new FetchAlbumSizeResponse();
			response.setAlbum(album);
			response.setError(error);
			callback.OnGetSizeDone(response);
		} else {
			LogUtils.d("Downloader", "notifyGetAlbumSizeException->>> FetchAlbumSizeCallback is null!");
		}
	}
	
	/**
	 * The scan result is always sent as page 1 with page size 60, whatever the list's length.
	 */
	public static void notifyAlbumUpdate(List<OfflineAlbum> albumList, OperationListener listener) {
		DownloadResponse response = new DownloadResponse(TaskStatus.UPDATE_TASKS_DONE, TaskOperation.SCAN_OFFLINE_FILE,
				TaskError.NONE, null, new ArrayList<OfflineAlbum>(albumList));
		response.setPageNo(1);
		response.setPageSize(60);
		LogUtils.d("Downloader", "notify update task done!");
		if (listener != null) {
			listener.onOperationDone(response);
		}
	}

	public static void notifyChangeAlbumPath(OperationListener listener) {
		DownloadResponse response = new DownloadResponse(TaskStatus.UPDATE_TASKS, TaskOperation.CHANGE_PATH,
				TaskError.NONE, null, null);

		LogUtils.d("Downloader", "notify change task path done!");
		if (listener != null) {
			listener.onOperationDone(response);
		}
	}

	/**
	 * Checks the album's state in the order adding, waiting, downloading, paused, completed, error
	 * and sends only the first match; an album in none of these states, or a null album, produces
	 * no notification.
	 */
	public static void notifyAlbum(OfflineAlbum album, OperationListener listener) {
		if (album != null) {
			LogUtils.d("Downloader", "notifyAlbum(),status" + album.getStatus().getStatus());
			if (album.isAdding()) {
				notifyAdd(album, null, TaskError.NONE, listener);
			} else if (album.isWaiting()) {
				notifyWait(album, null, TaskError.NONE, listener);
			} else if (album.isDownloading()) {
				notifyStart(album, null, TaskError.NONE, listener);
			} else if (album.isPaused()) {
				notifyPause(album, null, TaskError.NONE, listener);
			} else if (album.isCompleted()) {
				notifyObservers(TaskStatus.COMPLETED, TaskOperation.UPDATE_PROGRESS, TaskError.NONE, 
						album, null, listener);
			} else if (album.isError()) {
				// The album's status is ERROR but the TaskError passed is NONE, so the response
				// does not say what failed.
				notifyObservers(TaskStatus.ERROR, TaskOperation.NONE, TaskError.NONE, 
						album, null, listener);
			}
		}
	}
	
	/**
	 * The listener is checked here, before any response is built or logged.
	 */
	public static void notifyUninitialized(OperationListener listener) {
		if (listener != null) {
			notifyObservers(TaskStatus.ERROR, TaskOperation.NONE, TaskError.UNINITIALIZED, 
					null, null, listener);
		}
	}
}
