package com.velreren.albumprovider.private_;

import android.content.Context;

import com.velreren.video.downloader.Downloader;
import com.velreren.video.downloader.type.OfflineDownloader;
import com.velreren.video.downloader.type.WeekendCinema;

/**
 * Holds the album provider's downloaders once they are created.
 */
public final class DownloaderHolder {
	private static final DownloaderHolder sInstance = new DownloaderHolder();
	private OfflineDownloader mOfflineDownloader;
	private WeekendCinema mWeekendCinema;

	private DownloaderHolder() {
	}

	public static DownloaderHolder getInstance() {
		return sInstance;
	}

	/** creates the offline downloader, saving under savePath */
	public synchronized void initOfflineDownloader(Context context, String savePath) {
		if (mOfflineDownloader == null) {
			mOfflineDownloader = new OfflineDownloader(context, savePath);
		}
	}

	public OfflineDownloader getOfflineDownloader() {
		return mOfflineDownloader;
	}

	/** creates (or starts again) the weekend cinema, saving under cachePath */
	public synchronized void initWeekendCinema(Context context, String pingbackParams, String mediaToken,
			String user, String cachePath) {
		mWeekendCinema = WeekendCinema.getInstance(context, pingbackParams, mediaToken, user, cachePath);
	}

	public WeekendCinema getWeekendCinema() {
		return mWeekendCinema;
	}

	/** the downloader the offline set lists */
	public Downloader getDownloader() {
		return mOfflineDownloader;
	}
}
