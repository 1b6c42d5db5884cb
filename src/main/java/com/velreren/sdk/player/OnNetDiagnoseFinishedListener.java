package com.velreren.sdk.player;

/**
 * Told how a network diagnosis ended: the average speed (KB/s, -1 on failure) and its report.
 */
public interface OnNetDiagnoseFinishedListener {
	void onFinished(int avgSpeed, String report);
}
