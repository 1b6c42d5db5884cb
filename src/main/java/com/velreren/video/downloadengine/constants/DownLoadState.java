/*
 * Marks a download as started or as completed.
 */
package com.velreren.video.downloadengine.constants;

public enum DownLoadState {
	STARTED, COMPLETED
}
