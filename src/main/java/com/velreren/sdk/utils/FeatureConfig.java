/*
 * Writes the feature flags and device info into a caller's extras map under fixed keys; a second
 * call with the same key replaces the earlier value.
 */
package com.velreren.sdk.utils;

import java.util.Map;

/**
 * Keys of the extras a feature is loaded with.
 */
public class FeatureConfig {
	public static final String KEY_FEATURE_FLAGS = "feature_flags";
	public static final String KEY_DEVICE_INFO = "device_info";

	public static void setFeatureFlags(Map<String, String> extras, String flags) {
		extras.put(KEY_FEATURE_FLAGS, flags);
	}

	public static void setDeviceInfo(Map<String, String> extras, String deviceInfo) {
		extras.put(KEY_DEVICE_INFO, deviceInfo);
	}
}
