package com.velreren.video.downloader.model;

import com.velreren.video.downloader.task.TaskInfo.TaskError;

/**
 * The album whose size was asked (its total length set) or the error.
 */
public class FetchAlbumSizeResponse {
	private OfflineAlbum album;
	private TaskError error = TaskError.NONE;

	public void setAlbum(OfflineAlbum album) {
		this.album = album;
	}

	public void setError(TaskError error) {
		this.error = error;
	}
}
