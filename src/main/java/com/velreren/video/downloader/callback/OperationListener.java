/*
 * Receives the DownloadResponse reported when a downloader operation is done.
 */
package com.velreren.video.downloader.callback;

import com.velreren.video.downloader.DownloadResponse;

public interface OperationListener {
	void onOperationDone(DownloadResponse response);
}
