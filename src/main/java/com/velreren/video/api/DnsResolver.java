/*
 * Resolves a domain to an IP over HTTP: the first lookup asks the configured server for a resolver
 * host and caches it, then each query goes to that host. Every request carries a random
 * Check-Number header, and the response is checked against echoed headers before its body is used.
 */
package com.velreren.video.api;

import com.velreren.video.api.log.TaggedLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class DnsResolver {
	private String dnsServer;
	/**
	 * Domain looked up on dnsServer to find the resolver host; it is not the domain passed to
	 * getDomainIp.
	 */
	private String domain;
	private String resolverHost;
	private Random random;


	public DnsResolver(String server, String domain) {
		dnsServer = server;
		this.domain = domain;
		resolverHost = null;
		random = new SecureRandom();
	}

	private String httpGet(String url) throws Exception {
		TaggedLogger.log("DnsResolver:", "httpGet urlToGet: "+url);
		// A new number for each request, so an echoed value from an earlier response will not
		// match.
		int checkNumber = random.nextInt();

		StringBuilder result = new StringBuilder();
		URL urlToGet = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) urlToGet.openConnection();
		conn.setRequestProperty("Check-Number", Integer.toString(checkNumber));
		BufferedReader rd = null;
		String line;

		try {
			rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			while ((line = rd.readLine()) != null) {
				// Lines are joined without separators, so the body is compared and split as one
				// string.
				result.append(line);
			}
		} catch (IOException e) {
			conn.disconnect();
			throw e;
		} finally {
			if (null != rd) {
				rd.close();
			}
		}

		Map<String, List<String>> responseHeaders = conn.getHeaderFields();
		for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet())
		{
			if (null != entry.getKey() && entry.getKey().equalsIgnoreCase("Check-Number"))
			{
				// Only the header's first value is compared, after trimming; a mismatch aborts the
				// request with an exception.
				if (!entry.getValue().get(0).trim().equals(Integer.toString(checkNumber)))
				{
					throw new Exception("Check-Number not match.");
				}
			}
			else if (null != entry.getKey() && entry.getKey().equalsIgnoreCase("Query-Result"))
			{
				String queryResult = entry.getValue().get(0);
				// The whole joined body must equal the header's first value.
				if (!result.toString().equals(queryResult))
				{
					throw new Exception("Query-Result not match");
				}
			}
		}

		String rstr = result.toString();
		// use the first token only, if it contains multiple tokens
		String[] tokens = rstr.split(";");

		return tokens[0];
	}

	public final String getDomainIp(String domain) throws Exception {
		TaggedLogger.log("DnsResolver:", ">>getDomainIp domain: "+ domain);
		String ip = null;

		if (null != domain && 0 != domain.length())
		{
			// exceptions propagate to the caller
			if (null == resolverHost)
			{
				// Resolved once and cached in the field; if this call throws, the field stays null
				// and the next call tries again.
				resolverHost = httpGet(String.format("http://%s/d?dn=%s", dnsServer, this.domain));
			}

			String url = String.format("http://%s/d?dn=%s", resolverHost, domain);
			// exceptions propagate to the caller
			String result = httpGet(url);
			TaggedLogger.log("getDomainIp result: ", result);
			String[] tokens;

			// An empty result leaves ip null, which is also what a null or empty domain returns.
			if (null != result && 0 != result.length())
			{
				tokens = result.split(";");
				int randomIndex = random.nextInt(tokens.length);
				ip = tokens[randomIndex];
				TaggedLogger.log("DnsResolver:", "<< getDomainIp domain: "+ domain + "ip: "+ip);

			}
		}

		return ip;
	}
}
