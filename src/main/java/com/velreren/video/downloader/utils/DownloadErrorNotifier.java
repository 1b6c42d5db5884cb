/*
 * Maps each tip type to a string resource and shows it as a short toast, posted to the main thread
 * so callers on any thread can use it.
 */
package com.velreren.video.downloader.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velreren.video.downloader.Constants;

import tv.solrora.daisy.R;

/**
 * Shows the downloader's tips as toasts on the main thread, after the album's name when there is
 * one.
 */
public final class DownloadErrorNotifier {
	/**
	 * Bound to the main looper, so toasts are always shown on the UI thread even when a worker
	 * thread calls showTip.
	 */
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	private DownloadErrorNotifier() {
	}

	public static void showTip(final Context context, final String name, final Constants.TipType type) {
		// A null context or type drops the tip with no toast.
		if (context == null || type == null) {
			return;
		}
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				String text = context.getString(textOf(type));
				// A null or empty name shows the text alone; the name "X" shows "X " followed by
				// the text.
				Toast.makeText(context, name == null || name.length() == 0 ? text : name + " " + text,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private static int textOf(Constants.TipType type) {
		switch (type) {
		case ALBUM_DOWN_START:
			return R.string.download_tip_start_failed;
		case AUTH_FAIL_ADD:
			return R.string.download_tip_auth_fail_add;
		case CINEMA_OUT_OF_STORAGE:
			return R.string.download_tip_cinema_out_of_storage;
		case DEVICE_NOT_EXIST_ADD:
			return R.string.download_tip_device_not_exist;
		case DOWNLOAD_DONE:
			return R.string.download_tip_done;
		case NET_DISCONNECT:
			return R.string.download_tip_net_disconnect;
		case OUT_OF_STORAGE:
			return R.string.download_tip_out_of_storage;
		// Any tip type not listed gets the generic unknown text.
		default:
			return R.string.download_tip_unknown;
		}
	}
}
