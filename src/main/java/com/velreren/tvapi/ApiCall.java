/*
 * Issues a typed GET to the video API and hands the decoded JSON answer to a callback. The
 * constructor fixes the path, result class and parameter names; buildUrl pairs those names with
 * the call's values in order, and call fetches, decodes, checks the server code and stamps timing
 * onto the result. Every failure, exceptions included, ends in onException rather than being
 * thrown.
 */
package com.velreren.tvapi;

import com.alibaba.fastjson.JSON;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.ApiResult;
import com.velreren.video.api.IApiCallback;
import com.velreren.video.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;

/**
 * One call of the video API: a GET of its path with the call's parameters, answered as JSON. The
 * server's address is the setting "velreren.video.api" (a system property). An answer whose code
 * is neither empty nor SUCCESS, an HTTP error or a failed connection reaches onException.
 */
public class ApiCall<T extends ApiResult> {
	public static final String BASE_URL_KEY = "velreren.video.api";
	public static final String SUCCESS = "A00000";
	private static final String TAG = "TVApi";
	private final String path;
	private final Class<T> resultClass;
	private final String[] paramNames;

	public ApiCall(String path, Class<T> resultClass, String... paramNames) {
		this.path = path;
		this.resultClass = resultClass;
		this.paramNames = paramNames;
	}

	public static String getBaseUrl() {
		// The system property is read on each call, so setting it changes the base for later
		// calls; without it a built-in default is used.
		return System.getProperty(BASE_URL_KEY, "http://127.0.0.1:8091");
	}

	String buildUrl(String... params) throws Exception {
		StringBuilder sb = new StringBuilder(getBaseUrl()).append(path);
		// Pairs stop at the shorter of names and values, so extra values are dropped; null values
		// are sent empty, e.g. names (a, b) with values (x, null) give ?a=x&b= after the path.
		for (int i = 0; i < paramNames.length && i < params.length; i++) {
			sb.append(i == 0 ? '?' : '&').append(paramNames[i]).append('=')
					.append(URLEncoder.encode(params[i] == null ? "" : params[i], "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * Runs on the calling thread and answers the callback before it returns.
	 */
	public void call(IApiCallback<T> callback, String... params) {
		// Declared outside the try so the catch can report whichever URL and HTTP status were
		// reached before the failure.
		String url = "";
		String httpCode = "";
		try {
			url = buildUrl(params);
			long start = System.currentTimeMillis();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			httpCode = String.valueOf(conn.getResponseCode());
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				callback.onException(new ApiException("http error", "", httpCode, url));
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			try {
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				conn.disconnect();
			}
			// Request time covers connecting through the end of the read, kept apart from the JSON
			// parse time.
			int requestTime = (int) (System.currentTimeMillis() - start);
			long parseStart = System.currentTimeMillis();
			T result = JSON.parseObject(out.toString("UTF-8"), resultClass);
			// A missing or empty code counts as success; only a present code other than SUCCESS
			// becomes an exception.
			if (result != null && result.code != null && result.code.length() > 0 && !SUCCESS.equals(result.code)) {
				callback.onException(new ApiException(result.msg, result.code, httpCode, url));
				return;
			}
			// A body that decodes to null still reaches onSuccess, only without timing.
			if (result != null) {
				result.setRequestTimes(Collections.singletonList(requestTime));
				result.setParseTime((int) (System.currentTimeMillis() - parseStart));
			}
			callback.onSuccess(result);
		} catch (Exception e) {
			LogUtils.e(TAG, "call " + url + " failed: " + e);
			// Unexpected failures use code -100 and carry the exception's class name; a null
			// message becomes the text "null".
			callback.onException(new ApiException(String.valueOf(e.getMessage()), "-100", httpCode, url,
					e.getClass().getName()));
		}
	}
}
