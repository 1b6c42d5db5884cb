package com.velreren.video.downloader.utils;

import com.velreren.video.downloadengine.nativedownload.DownloadStatus;
import com.velreren.video.downloader.Constants;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.task.operation.AddTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the task results of the HLS engine's answers.
 */
public final class TaskBuilder {
	private TaskBuilder() {
	}

	/** the add of album, its total size taken from the engine's status */
	public static AddTask buildAddTask(DownloadStatus status, OfflineAlbum album, boolean success) {
		AddTask task = new AddTask();
		task.setOperation(Constants.Operation.OP_ADD);
		task.setSuccess(success);
		task.setAlbum(album);
		List<OfflineAlbum> list = new ArrayList<OfflineAlbum>();
		if (album != null) {
			if (status != null) {
				album.setTotalLen(status.getTotalSize());
			}
			list.add(album);
		}
		task.setAlbumList(list);
		return task;
	}
}
