package com.velreren.video.qiyipingback;

import android.content.Context;
import android.net.Uri;

import com.velreren.tvapi.tv2.model.Album;

/**
 * State shared by the ping-back facade and its senders: the app's identity (set by
 * QiyiPingBack.init), the session, the user and device, and the player event in progress.
 */
public class PingBackConfig {
	/** Platform codes: phone, pad, TV. */
	public static String[] platformCodes = {"2223", "2222", "2221"};
	public static String platformCode = platformCodes[2];
	public static Context context;
	public static boolean debugMode;
	public static String appVersion = "";
	public static String appChannel = "";
	public static String extra1 = "";
	public static String extra2 = "";
	public static String extra3 = "";
	public static String sessionKey = "";
	public static String passportId = "";
	public static String anonymityId = "";
	public static String deviceId = "";
	public static String accountType = "";
	public static String userIp = "";
	public static String dispip = "";
	public static String seId = "";
	public static String albumVidCode = "";
	public static String playerEventId = "";
	public static String prePlayerEventId = "";
	public static String authPlayerEventId = "";
	public static boolean playerInitialized;
	public static boolean phoneContectFlag;
	public static boolean yinheEnabled;
	public static int windowDisableFlag;
	public static Album currentVideo;

	/**
	 * The server an address or error source names (the host of a url); null when it names none.
	 */
	public static String resolveKey(String key) {
		return key == null ? null : Uri.parse(key).getHost();
	}
}
