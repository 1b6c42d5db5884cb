package com.velreren.sdk.plugin.server;

import android.content.Context;

import com.velreren.sdk.plugin.AppInfo;
import com.velreren.sdk.plugin.Result;

/**
 * Hands out the features the app asks for. The player plug-in ("pluginplayer") is the app's own
 * player: PlayerFeature, playing through CysazoPlayer and SmartPlayer; no other plug-in exists.
 */
public class PluginManager {
	private static final String ID_PLAYERPLUGIN = "pluginplayer";
	private static PluginManager sInstance;
	private final AppInfo appInfo;

	private PluginManager(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public static synchronized void initizlie(Context context, AppInfo appInfo) {
		sInstance = new PluginManager(appInfo);
	}

	public static synchronized PluginManager instance() {
		return sInstance;
	}

	/**
	 * The feature of the plug-in, when the app asked for that plug-in's type; none otherwise.
	 */
	public Result loadFeature(String pluginId, int featureFlags) {
		if (ID_PLAYERPLUGIN.equals(pluginId) && appInfo.getPluginType(pluginId) != null) {
			return new Result(new PlayerFeature());
		}
		return new Result(null);
	}
}
