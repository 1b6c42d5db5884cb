/*
 * Downloads an HLS playlist, resolves each media line to an absolute URI, then sizes every segment
 * to build a SegmentList whose segments all start PENDING. A segment's size comes from a size or
 * contentlength query parameter when present, otherwise from a HEAD request. The list is stored
 * only on SUCCESS, for getSegmentList to return.
 */
package com.velreren.video.downloadengine.hls;

import com.velreren.video.api.DownloadRetry;
import com.velreren.video.downloadengine.constants.ErrorCodes;
import com.velreren.video.downloadengine.io.HeaderSource;
import com.velreren.video.downloadengine.model.Segment;
import com.velreren.video.downloadengine.model.SegmentList;
import com.velreren.video.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the segment list from the video's HLS playlist (m3u8). Each segment's size is its URL's
 * "size" (or "contentlength") parameter, else the Content-Length of a HEAD request.
 */
public final class RemoteHeaderSource implements HeaderSource {
	private static final String TAG = "DownLoadEngine/Remote";
	/**
	 * Takes the digits after ?size= or &contentlength=, e.g. seg.ts?a=1&size=2048 gives 2048.
	 */
	private static final Pattern SIZE = Pattern.compile("[?&](?:size|contentlength)=(\\d+)");
	private final URL url;
	private SegmentList segmentList;

	public RemoteHeaderSource(URL url) {
		this.url = url;
	}

	@Override
	public ErrorCodes build() {
		// A missing URL is treated as a server fault, not a network one.
		if (url == null) {
			return ErrorCodes.ERROR_REMOTE_SERVER;
		}
		try {
			HttpURLConnection conn = open(url, "GET");
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtils.e(TAG, "playlist answer " + conn.getResponseCode() + " for " + url);
				conn.disconnect();
				return ErrorCodes.ERROR_REMOTE_SERVER;
			}
			List<String> uris = new ArrayList<String>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					// Tag and blank lines are skipped; other lines resolve against the playlist
					// URL, so a bare file name lands in the playlist's directory.
					if (line.length() > 0 && !line.startsWith("#")) {
						uris.add(new URL(url, line).toString());
					}
				}
			} finally {
				// The nested finally disconnects even when closing the reader throws.
				try {
					reader.close();
				} finally {
					conn.disconnect();
				}
			}
			// A playlist without media lines is a server error.
			if (uris.isEmpty()) {
				return ErrorCodes.ERROR_REMOTE_SERVER;
			}
			List<Segment> segments = new ArrayList<Segment>();
			for (String uri : uris) {
				long size = sizeOf(uri);
				// One unsized segment fails the whole build; a HEAD answer without Content-Length
				// yields -1 here.
				if (size <= 0) {
					LogUtils.e(TAG, "no size for segment " + uri);
					return ErrorCodes.ERROR_REMOTE_SERVER;
				}
				segments.add(new Segment(uri, size, Segment.PENDING));
			}
			segmentList = new SegmentList(segments);
			return ErrorCodes.SUCCESS;
		} catch (IOException e) {
			LogUtils.e(TAG, "playlist " + url + " failed: " + e);
			// I/O failures count as network errors only when the network is down; with it up the
			// server is blamed.
			return DownloadRetry.isNetworkAvailable() ? ErrorCodes.ERROR_REMOTE_SERVER : ErrorCodes.ERROR_NETWORK;
		}
	}

	private static long sizeOf(String uri) throws IOException {
		Matcher m = SIZE.matcher(uri);
		if (m.find()) {
			return Long.parseLong(m.group(1));
		}
		HttpURLConnection conn = open(new URL(uri), "HEAD");
		try {
			// Any HEAD answer other than 200 maps to -1, which the caller treats as unsized.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getContentLength() : -1;
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(URL url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// The six-second connect and read limits apply to the playlist GET and each HEAD alike.
		conn.setConnectTimeout(6 * 1000);
		conn.setReadTimeout(6 * 1000);
		conn.setRequestMethod(method);
		return conn;
	}

	@Override
	public SegmentList getSegmentList() {
		return segmentList;
	}
}
