/*
 * Sends a POST whose body is the params in UTF-8 and returns the response body. Any failure,
 * including an HTTP error status, is logged and returns null.
 */
package com.velreren.video.downloader.utils;

import com.velreren.video.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the local download service.
 */
public final class HttpUtils {
	private HttpUtils() {
	}

	/** POSTs params as the body; the answer's text, or null when the request failed */
	public static String post(String url, String params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect waits up to 5 seconds and each read up to 10 seconds; a timeout ends in the
			// catch and returns null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			// Null params send an empty body.
			out.write((params == null ? "" : params).getBytes("UTF-8"));
			out.close();
			// HttpURLConnection throws here for error statuses of 400 and above, so such answers
			// return null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			LogUtils.d("HttpUtils", "post " + url + " failed: " + e);
			return null;
		} finally {
			// The connection is disconnected on both the success and the failure path.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
