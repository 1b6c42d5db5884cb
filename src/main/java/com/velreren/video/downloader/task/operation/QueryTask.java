/*
 * Extends BaseTask with a query's filter (status, query type, album id), its paging by offset and
 * count, an order and a DownloaderCallback, and holds the answer in resultMap.
 */
package com.velreren.video.downloader.task.operation;

import com.velreren.video.downloader.Constants;
import com.velreren.video.downloader.callback.DownloaderCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A query of the service's tasks by status, and its answer: each task's state by vid.
 */
public class QueryTask extends BaseTask {
	/**
	 * status, offset and count start at 0 until set.
	 */
	private int status;
	private Constants.QueryType queryType;
	private int offset;
	private int count;
	private String albumId;
	private int order;
	private DownloaderCallback callback;
	/**
	 * Starts as an empty map, so readers see no entries rather than null until setResultMap runs.
	 */
	private Map<String, JSONObject> resultMap = new HashMap<String, JSONObject>();

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Constants.QueryType getQueryType() {
		return queryType;
	}

	public void setQueryType(Constants.QueryType queryType) {
		this.queryType = queryType;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public DownloaderCallback getCallback() {
		return callback;
	}

	public void setCallback(DownloaderCallback callback) {
		this.callback = callback;
	}

	public Map<String, JSONObject> getResultMap() {
		return resultMap;
	}

	/**
	 * Replaces the map object rather than copying into it, so anyone holding the old map doesn't
	 * see the new entries.
	 */
	public void setResultMap(Map<String, JSONObject> resultMap) {
		this.resultMap = resultMap;
	}
}
