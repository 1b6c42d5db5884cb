package com.velreren.video.qiyipingback;

import android.provider.Settings;

import java.util.UUID;

/**
 * Starts a ping-back session: a new session key, and the device id from the system when none was
 * set.
 */
public class PingBackInitializer {

	public static synchronized void initialize() {
		PingBackConfig.sessionKey = UUID.randomUUID().toString().replaceAll("-", "");
		if ("".equals(PingBackConfig.deviceId) && PingBackConfig.context != null) {
			String androidId = Settings.Secure.getString(PingBackConfig.context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			PingBackConfig.deviceId = androidId == null ? "" : androidId;
		}
	}
}
