/*
 * Carries one notice from the downloader to its observers. Status, operation, error, album and
 * album list are fixed by the constructor, which keeps the given list object itself. The overall
 * tasks status and the page number and size are set afterwards through setters.
 */
package com.velreren.video.downloader;

import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.task.TaskInfo.TaskError;
import com.velreren.video.downloader.task.TaskInfo.TaskOperation;
import com.velreren.video.downloader.task.TaskInfo.TaskStatus;

import java.util.List;

/**
 * A notice of the downloader to its observers: what happened (status, operation, error), to which
 * album, and the albums it lists.
 */
public class DownloadResponse {
	private final TaskStatus status;
	private final TaskOperation operation;
	private final TaskError error;
	private final OfflineAlbum album;
	private final List<OfflineAlbum> offlineAlbums;
	/**
	 * Stays null until setTasksStatus is called.
	 */
	private TaskStatus tasksStatus;
	/**
	 * pageNo and pageSize stay 0 until their setters run.
	 */
	private int pageNo;
	private int pageSize;

	/**
	 * Any argument may be null; nothing is checked.
	 */
	public DownloadResponse(TaskStatus status, TaskOperation operation, TaskError error, OfflineAlbum album,
			List<OfflineAlbum> offlineAlbums) {
		this.status = status;
		this.operation = operation;
		this.error = error;
		this.album = album;
		this.offlineAlbums = offlineAlbums;
	}

	public TaskStatus getStatus() {
		return status;
	}

	public TaskOperation getOperation() {
		return operation;
	}

	public TaskError getError() {
		return error;
	}

	public OfflineAlbum getAlbum() {
		return album;
	}

	public List<OfflineAlbum> getOfflineAlbums() {
		return offlineAlbums;
	}

	public void setTasksStatus(TaskStatus tasksStatus) {
		this.tasksStatus = tasksStatus;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}

	public int getPageNo() {
		return pageNo;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageSize() {
		return pageSize;
	}
}
