package com.velreren.video.qiyipingback;

import android.net.Uri;
import android.util.Log;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.api.DelaySendManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Sends one ping-back event as an HTTP GET to the ping-back address, a setting (system property
 * velreren.pingback.url) that points at this machine unless it is set. The query holds the kind
 * of sender (t), the event's name, its arguments by name (an Album as its qpId and tvQid, a list
 * as ids joined by commas) and the common parameters from PingBackConfig. Each send waits the
 * delay that DelaySendManager holds, then sends run one at a time on a thread of their own, so
 * callers on any thread never wait on the network.
 */
abstract class BasePingBack {
	public static final String URL_PROPERTY = "velreren.pingback.url";
	private static final String TAG = "PingbackLog";
	private static final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor();
	private final String type;

	BasePingBack(String type) {
		this.type = type;
	}

	protected String buildUrl(String event, Object... keyValues) {
		Uri.Builder builder = Uri.parse(System.getProperty(URL_PROPERTY, "http://127.0.0.1:8092/b"))
				.buildUpon().appendQueryParameter("t", type).appendQueryParameter("event", event);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			String key = (String) keyValues[i];
			Object value = keyValues[i + 1];
			if (value instanceof Album) {
				builder.appendQueryParameter(key, ((Album) value).qpId);
				builder.appendQueryParameter(key + "_tvid", ((Album) value).tvQid);
			} else {
				builder.appendQueryParameter(key, text(value));
			}
		}
		builder.appendQueryParameter("p1", text(PingBackConfig.platformCode))
				.appendQueryParameter("v", text(PingBackConfig.appVersion))
				.appendQueryParameter("de", text(PingBackConfig.appChannel))
				.appendQueryParameter("sk", text(PingBackConfig.sessionKey))
				.appendQueryParameter("pu", text(PingBackConfig.passportId))
				.appendQueryParameter("u", text(PingBackConfig.deviceId))
				.appendQueryParameter("ve", text(PingBackConfig.playerEventId))
				.appendQueryParameter("rn", String.valueOf(System.currentTimeMillis()));
		return builder.build().toString();
	}

	private static String text(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof int[]) {
			StringBuilder sb = new StringBuilder();
			for (int v : (int[]) value) {
				sb.append(sb.length() == 0 ? "" : ",").append(v);
			}
			return sb.toString();
		}
		if (value instanceof List) {
			StringBuilder sb = new StringBuilder();
			for (Object item : (List<?>) value) {
				sb.append(sb.length() == 0 ? "" : ",").append(item instanceof Album ? ((Album) item).qpId : item);
			}
			return sb.toString();
		}
		return String.valueOf(value);
	}

	protected void ping(String event, Object... keyValues) {
		get(buildUrl(event, keyValues));
	}

	protected void get(final String url) {
		sender.schedule(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(5000);
					int code = connection.getResponseCode();
					if (PingBackConfig.debugMode) {
						Log.d(TAG, code + " " + url);
					}
				} catch (Exception e) {
					Log.w(TAG, "ping-back failed: " + url, e);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}, DelaySendManager.getInstance().getDelaySendDuration(), TimeUnit.MILLISECONDS);
	}
}
