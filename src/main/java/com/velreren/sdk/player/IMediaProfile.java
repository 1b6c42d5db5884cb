package com.velreren.sdk.player;

/**
 * What the player feature was set up with: the device information of the init parameters.
 */
public interface IMediaProfile {
	String getDeviceInfo();
}
