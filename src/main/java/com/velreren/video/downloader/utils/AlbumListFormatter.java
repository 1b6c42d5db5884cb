/*
 * Turns albums into the JSON array of tasks sent to the local download service. Each task holds
 * the album's vid, tvqid, definition, path and priority, plus the task type's value and the
 * operation's name. A null list gives an empty array.
 */
package com.velreren.video.downloader.utils;

import com.velreren.video.downloader.Constants;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.task.TaskInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The body of a request to the local download service: the albums' tasks as a JSON array.
 */
public final class AlbumListFormatter {
	private AlbumListFormatter() {
	}

	public static String buildTaskParams(List<OfflineAlbum> albums, Constants.Operation operation,
			TaskInfo.TaskType type) {
		JSONArray tasks = new JSONArray();
		if (albums != null) {
			for (OfflineAlbum album : albums) {
				JSONObject task = new JSONObject();
				try {
					task.put("vid", album.getAuthVrsVid());
					task.put("tvqid", album.tvQid);
					task.put("definite", album.getDefinite());
					task.put("path", album.getPath());
					task.put("priority", album.getPriority());
					task.put("type", type.getValue());
					task.put("op", operation.name());
				} catch (Exception e) {
					continue;
				}
				tasks.put(task);
			}
		}
		return tasks.toString();
	}
}
