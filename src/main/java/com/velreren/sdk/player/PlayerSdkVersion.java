package com.velreren.sdk.player;

/**
 * The player SDK's version: major version and build number.
 */
public class PlayerSdkVersion {
	private static final String MAJOR_VERSION = "2.0";
	private static final String SVN_VERSION = "1";

	public static String getVersion() {
		return MAJOR_VERSION + "." + SVN_VERSION;
	}

	public static String getMagorVersion() {
		return MAJOR_VERSION;
	}

	public static String getSvnVersion() {
		return SVN_VERSION;
	}
}
