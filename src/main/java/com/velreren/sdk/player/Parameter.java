package com.velreren.sdk.player;

/**
 * Options of PlayerSdk.initialize: the device information handed to the player feature and how
 * long to wait before the feature is loaded.
 */
public class Parameter {
	public String mDeviceInfo = "";
	public long mDelayedMilliSec;
}
