package com.velreren.sdk.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app asks PluginManager for: its SDK version, the type of each plug-in by id, and
 * extras (see FeatureConfig).
 */
public class AppInfo {
	private final String version;
	private final Map<String, String> pluginTypes = new HashMap<String, String>();
	private final Map<String, String> extras = new HashMap<String, String>();

	public AppInfo(String version) {
		this.version = version;
	}

	public void putPluginType(String pluginId, String type) {
		pluginTypes.put(pluginId, type);
	}

	public void putExtras(Map<String, String> values) {
		extras.putAll(values);
	}

	public String getVersion() {
		return version;
	}

	public String getPluginType(String pluginId) {
		return pluginTypes.get(pluginId);
	}

	public Map<String, String> getExtras() {
		return extras;
	}
}
