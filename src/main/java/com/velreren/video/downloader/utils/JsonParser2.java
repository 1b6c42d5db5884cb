package com.velreren.video.downloader.utils;

import com.velreren.video.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Parses the local download service's task list (a JSON array of tasks, each with its "vid").
 */
public final class JsonParser2 {
	private JsonParser2() {
	}

	/** each task by its vid */
	public static Map<String, JSONObject> parseTaskMap(String json) {
		Map<String, JSONObject> map = new HashMap<String, JSONObject>();
		try {
			JSONArray tasks = new JSONArray(json);
			for (int i = 0; i < tasks.length(); i++) {
				JSONObject task = tasks.getJSONObject(i);
				map.put(task.optString("vid"), task);
			}
		} catch (Exception e) {
			LogUtils.d("JsonParser2", "task list unreadable: " + e);
		}
		return map;
	}
}
