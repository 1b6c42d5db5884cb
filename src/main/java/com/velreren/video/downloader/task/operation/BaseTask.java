/*
 * A mutable holder that the operation tasks extend: the operation kind, one album, a list of
 * albums and a success flag, each set through its setter after construction.
 */
package com.velreren.video.downloader.task.operation;

import com.velreren.video.downloader.Constants;
import com.velreren.video.downloader.model.OfflineAlbum;

import java.util.List;

/**
 * An operation on the download service and its result: the albums it is about and whether it
 * succeeded.
 */
public class BaseTask {
	private Constants.Operation operation;
	/**
	 * album and albumList are set independently, and nothing ties them together.
	 */
	private OfflineAlbum album;
	private List<OfflineAlbum> albumList;
	/**
	 * isSuccess reads false until setSuccess(true) is called.
	 */
	private boolean success;

	public Constants.Operation getOperation() {
		return operation;
	}

	public void setOperation(Constants.Operation operation) {
		this.operation = operation;
	}

	public OfflineAlbum getAlbum() {
		return album;
	}

	public void setAlbum(OfflineAlbum album) {
		this.album = album;
	}

	public List<OfflineAlbum> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(List<OfflineAlbum> albumList) {
		this.albumList = albumList;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
