/*
 * Rebuilds a download URL by copying the zc, z and retry parameters out of a query-style string
 * and appending them to a base URL, with retry defaulting to 1. It also keeps key:value entries
 * for EntryCollection and offers helpers for byte inversion, a network check and an empty-text
 * test.
 */
package com.velreren.video.api;

import com.velreren.video.utils.LogUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DownloadRetry implements EntryCollection {

	private List<String> entries = null;

	public DownloadRetry() {
		entries = new LinkedList<String>();
	}

	public final void addEntry(String key, String value) {
		if (entries != null) {
			// Stored as one "key:value" string per call in insertion order; duplicate keys are
			// kept.
			entries.add(key + ":" + value);
		}
	}

	@Override
	public final List<String> getEntries() {
		return entries;

	}

	/**
	 * 正则表达式解析zonecache参数
	 * @param parStr 获取的预链接，需要解析zonecache的参数
	 * @return zonecache
	 */
	private static String parseZcParams(String parStr) {
		// 根据：zc=开始，下一个出现的 ”&“ 结束
		String retStr = null;
		// The value needs at least one character and must be followed by '&', so a zc value at the
		// very end of the string is not found; matches are concatenated, e.g. "zc=ab&x=1&zc=cd&"
		// gives "abcd".
		Pattern pattern = Pattern.compile("(zc=)(.+?)&");
		Matcher matcher = pattern.matcher(parStr);
		while (matcher.find() && matcher.groupCount() > 1) {
			if (retStr == null)
				retStr = matcher.group(2); // 第一次匹配
			else
				retStr += matcher.group(2); // 后续匹配拼接

		}
		LogUtils.e("DownLoadEngine/DownLoadRetry", "parserZcParams : " + retStr);
		return retStr;

	}

	private static String parseZoneParams(String parStr) {
		String retStr = null;
		// 根据：z=开始，下一个出现的 ”&“ 结束
		Pattern pattern = Pattern.compile("(z=)(.+?)&");
		Matcher matcher = pattern.matcher(parStr);
		while (matcher.find() && matcher.groupCount() > 1) {
			if (retStr == null)
				retStr = matcher.group(2); // 第一次匹配
			else
				retStr += matcher.group(2); // 后续匹配拼接
			LogUtils.e("DownLoadEngine/DownLoadRetry", "parserZoneParams : "
					+ retStr);
		}
		return retStr;

	}

	/**
	 * 根据 传进来的参数，组装url
	 */
	public static URL buildUrl(String params, String buildUrlStr) {

		URL url = null;
		StringBuilder sb = new StringBuilder();
		sb.append(buildUrlStr);
		String retry = null;
		String zcCache = null;
		String zone = null;
		if (params != null) {
			zcCache = parseZcParams(params);
			zone = parseZoneParams(params);
			Pattern pattern = Pattern.compile("(retry=)(.+?)&");
			Matcher matcher = pattern.matcher(params);

			if (matcher.find() && matcher.groupCount() > 1)
				retry = matcher.group(2);
			LogUtils.i("DownLoadEngine/DownLoadRetry", "parserRetryCountParams : "
					+ retry);

		}
		if (zcCache != null) {
			LogUtils.i("DownLoadEngine/DownLoadRetry", "zonecache : " + zcCache);
			sb.append("&zc=").append(zcCache);
		}
		if (zone != null) {
			LogUtils.i("DownLoadEngine/DownLoadRetry", "zone : " + zone);
			sb.append("&z=").append(zone);
		}
		if (retry != null) {
			// A retry value that is not an integer throws NumberFormatException out of buildUrl.
			int count = Integer.valueOf(retry);
			sb.append("&retry=").append(String.valueOf(count));
		} else {
			sb.append("&retry=1");
		}
		try {
			url = new URL(sb.toString());
		} catch (MalformedURLException e) {
			// A malformed URL is only printed, and null is returned.
			e.printStackTrace();
		}
		return url;
	}

	public static void xorBytes(byte[] bytes, int length) {
		int j = 0;
		for (byte aa : bytes) {
			// XOR with 0xff inverts every bit, so applying it twice restores the bytes.
			bytes[j] = (byte) (aa ^ 0xff);
			if (++j >= length)
				break;
		}
	}

	public static boolean isNetworkAvailable() {
		URL url = null;
		HttpURLConnection conn = null;
		boolean networkAvailable = false;
		try {
			url = new URL(System.getProperty("velreren.network.check", "http://baidu.com"));
			conn = (HttpURLConnection) url.openConnection();
			// Only the connection is opened and no response is read; the target comes from the
			// velreren.network.check system property or a default URL.
			conn.setConnectTimeout(5000);
			conn.connect();
			conn.disconnect();
			networkAvailable = true;
		} catch (IOException e) {
			if (conn != null) {
				conn.disconnect();
			}
			e.printStackTrace();
		}
		return networkAvailable;
	}

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
