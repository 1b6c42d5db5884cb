package com.velreren.video.downloadengine.segment;

import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Resolves the host of a segment URL before it is fetched, once per host and thread, so that an
 * unknown host fails the fetch at once; reset forgets the resolved hosts so that a retry looks
 * them up again.
 */
public final class UrlResolver {
	private static final ThreadLocal<Map<String, InetAddress>> sHosts = new ThreadLocal<Map<String, InetAddress>>();

	private UrlResolver() {
	}

	public static void prepare() {
		if (sHosts.get() == null) {
			sHosts.set(new HashMap<String, InetAddress>());
		}
	}

	/** the URL to fetch; throws when its host can't be resolved */
	public static String resolve(String url) throws Exception {
		prepare();
		String host = new URL(url).getHost();
		if (!sHosts.get().containsKey(host)) {
			sHosts.get().put(host, InetAddress.getByName(host));
		}
		return url;
	}

	public static void reset() {
		sHosts.get().clear();
	}
}
