package com.velreren.video.qiyipingback2;

/**
 * The ping-back 2.0 copy of the user and switch settings, kept in step by QiyiPingBack.
 */
public class PingBack2Config {
	public static String accountType = "";
	public static String anonymityId = "";
	public static String deviceId = "";
	public static String passportId = "";
	public static boolean phoneContectFlag;
	public static boolean yinheEnabled;
	public static int windowDisableFlag;
}
