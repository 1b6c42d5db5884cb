package com.velreren.video.utils;

/**
 * Network state of the device: NET_STATE_NONE when nothing is connected, NET_STATE_WIRED or
 * NET_STATE_WIFI when a network is up.
 */
public interface INetWorkManager {
	int NET_STATE_NONE = 0;
	int NET_STATE_WIRED = 1;
	int NET_STATE_WIFI = 2;

	interface StateCallback {
		void getStateResult(int resultCode);
	}

	interface OnNetStateChangedListener {
		void onStateChanged(int oldState, int newState);
	}
}
