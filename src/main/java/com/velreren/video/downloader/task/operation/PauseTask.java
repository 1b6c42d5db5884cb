/*
 * A BaseTask for pauses, carrying a pause type (MANUAL by default) and a changeStatus flag.
 */
package com.velreren.video.downloader.task.operation;

import com.velreren.video.downloader.Constants;

public class PauseTask extends BaseTask {
	private boolean changeStatus;
	private Constants.PauseType pauseType = Constants.PauseType.MANUAL;

	/** whether the albums' status changes to paused */
	public void setChangeStatus(boolean changeStatus) {
		this.changeStatus = changeStatus;
	}

	/**
	 * Returns changeStatus, not a test of pauseType; the two are set independently.
	 */
	public boolean isManual() {
		return changeStatus;
	}

	public Constants.PauseType getPauseType() {
		return pauseType;
	}

	public void setPauseType(Constants.PauseType pauseType) {
		this.pauseType = pauseType;
	}
}
