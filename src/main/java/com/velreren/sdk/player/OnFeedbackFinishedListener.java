package com.velreren.sdk.player;

/**
 * Told how a feedback ended: the report id on success, the failure code otherwise.
 */
public interface OnFeedbackFinishedListener {
	void onFinished(boolean success, String idOrCode);
}
