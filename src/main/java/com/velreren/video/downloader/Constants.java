package com.velreren.video.downloader;

/**
 * Constants of the offline downloader and the weekend cinema.
 */
public final class Constants {
	/** first port tried for the local download service of the weekend cinema */
	public static final int WEEKEND_PORT = 18980;
	/** free space (MB) below which the save path counts as out of storage */
	public static final double MIN_SPACE = 500;

	private Constants() {
	}

	/** QSV: the local download service; QVI: the in-process HLS engine */
	public enum DownloadServer {
		QSV, QVI
	}

	public enum DeleteType {
		DELETE_AUTO, DELETE_MANUAL, DELETE_ALL, DELETE_EPISODE
	}

	public enum Operation {
		OP_ADD, OP_START, OP_PAUSE, OP_RESUME, OP_DEL, OP_DEL_ALL, OP_GET_TASK
	}

	public enum QueryType {
		MANUAL, AUTO, SINGLE, EPISODE, SELECT_ALL, SELECT_TWO_WEEK_AGO
	}

	public enum AlbumAction {
		ADD, START, QUERY
	}

	public enum PauseType {
		MANUAL, AUTO_CLOSE
	}

	public enum TipType {
		ALBUM_DOWN_START, AUTH_FAIL_ADD, CINEMA_OUT_OF_STORAGE, DEVICE_NOT_EXIST_ADD, DOWNLOAD_DONE,
		NET_DISCONNECT, OUT_OF_STORAGE, UNKOWN
	}
}
