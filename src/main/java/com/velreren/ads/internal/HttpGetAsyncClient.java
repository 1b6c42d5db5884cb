/*
 * Sends one ad tracking ping off the UI thread and reports the outcome through the callback.
 * doInBackground reads the URL, ad id, status and party from its string arguments and checks the
 * URL. It then hands third-party pings to the MMA tracking SDK or sends a plain GET with up to
 * three attempts. Outcomes reach the callback through reportTrackingEvent, which packs the attempt
 * count and duration into a map.
 */
package com.velreren.ads.internal;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import cn.com.mma.mobile.tracking.api.Countly;

import com.velreren.ads.constants.TrackingParty;
import com.velreren.ads.internal.thirdparty.ThirdPartyConfig;
import com.velreren.ads.internal.thirdparty.ThirdPartyUtils;

import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * Send URL tracking async client
 */
public class HttpGetAsyncClient extends AsyncTask<String, Void, Void> {
	private IAdsCallback callback;
	private ThirdPartyConfig thirdPartyConfig;
	/**
	 * When false, MMA is never used and every ping goes over HTTP GET, whatever the third-party
	 * config says.
	 */
	private boolean mmaEnabled;

	public HttpGetAsyncClient(Context context, IAdsCallback callback, ThirdPartyConfig thirdPartyConfig, boolean mmaEnabled) {
		this.callback = callback;
		this.thirdPartyConfig = thirdPartyConfig;
		this.mmaEnabled = mmaEnabled;
	}

	/**
	 * Does nothing without a callback. adId must be a decimal int string, or parseInt throws.
	 * retryCount is the attempt number or -1, and responseTime is in milliseconds.
	 */
	private void reportTrackingEvent(String adId, TrackingParty party, String status, int retryCount, int responseTime) {
		if (this.callback != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("requestCount", String.valueOf(retryCount));
			params.put("requestDuration", String.valueOf(responseTime));
			this.callback.addTrackingEventCallback(Integer.parseInt(adId), party, status, params);
		}
	}

	/**
	 * Track url,return nothing
	 */
	@Override
	protected Void doInBackground(String... param) {
		// At least five params are required
		if (param.length >= 5) {
			TrackingParty party;
			String adId;
			String status;
			// Any exception while reading the arguments or building the party ends the task
			// without a report.
			try {
				adId = param[1];
				status = param[3];
				party = TrackingParty.build(param[4]);
			} catch (Exception e) {
				Log.e("iqiyi_ads_client", "doInBackground(): params error:", e);
				return null;
			}

			String trackingUrlStr = param[0];
			Log.d("iqiyi_ads_client", "doInBackground(): trackingUrlStr:" + trackingUrlStr);

			// create URI instance
			URI trackingUrl = null;
			try {
				trackingUrl = new URI(trackingUrlStr);
			} catch (URISyntaxException e) {
				this.reportTrackingEvent(adId, party, "paramerror", 0, 0);
				return null;
			}

			// get hostname
			String hostName = trackingUrl.getHost();
			// A URI with no parsable host, such as a relative one, is reported as paramerror with
			// zero count and time, like a syntax error.
			if (hostName == null) {
				this.reportTrackingEvent(adId, party, "paramerror", 0, 0);
				return null;
			}

			// use thirdparty mma send tracking log
			if (this.mmaEnabled && ThirdPartyUtils.enableMma(trackingUrlStr, this.thirdPartyConfig)) {
				// Only the THIRD party goes to MMA, and this path makes no callback report. Other
				// parties fall through to HTTP even when MMA is enabled.
				if (party.equals(TrackingParty.THIRD)) {
					try {
						if (status.equals("impression")) {
							// 曝光监测
							Countly.sharedInstance().onExpose(trackingUrlStr);
						} else if (status.equals("click")) {
							// 点击监测
							Countly.sharedInstance().onClick(trackingUrlStr);
						} else {
							// Any status other than impression or click is still sent as an
							// exposure.
							Countly.sharedInstance().onExpose(trackingUrlStr);
						}
						Log.d("iqiyi_ads_client", "doInBackground(): addTrackingEvent success mma:" + status + "," + party);
					} catch (Exception e) {
						Log.e("iqiyi_ads_client", "doInBackground(): send mma tracking error:", e);
					}

					return null;
				}
			}

			// use httpget send tracking log
			// create params
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 60 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 60 * 1000);

			// turn off redirect
			HttpClientParams.setRedirecting(httpParams, false);

			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpResponse response;// 返回的response
			int count = 0;// 记录请求的次数
			int reqtime = 0;
			// count++ < 3 numbers the attempts 1, 2 and 3 inside the body. Failures are reported
			// only on attempt 3, so earlier failures retry silently. Example: a 404 and then a 200
			// reports success with count 2, but a 200 on the third attempt reports -1 instead of
			// 3.
			entireloop: while (count++ < 3) {
				try {
					HttpGet get = new HttpGet(trackingUrl);
					get.setHeader("Host", hostName);
					get.setHeader("User-Agent", Build.MODEL);
					long startTime = (new Date()).getTime();
					response = httpClient.execute(get);
					// reqtime is set only after execute returns. A timeout report therefore
					// carries the time of an earlier attempt, or 0.
					reqtime = (int) ((new Date()).getTime() - startTime);
					StatusLine status_line = response.getStatusLine();
					int statusCode = status_line.getStatusCode();
					// Released so that a retry can have the client's single connection.
					if (response.getEntity() != null) response.getEntity().consumeContent();
					// Only 500 and 404 are retried. Any other code counts as success, including
					// 3xx, since redirects are off.
					if (status_line.getStatusCode() == 500 || status_line.getStatusCode() == 404) {// 错误！重试
						if (3 == count) {
							// 跟踪日志上报 httperror
							this.reportTrackingEvent(adId, party, "httperror", -1, reqtime);
							Log.d("iqiyi_ads_client", "doInBackground(): addTrackingEvent httperror," + status + "," + party + "," + statusCode);
						}
					} else {// 推送成功的话，直接跳出循环
						// 跟踪日志上报 success
						if (3 == count) {
							this.reportTrackingEvent(adId, party, "success", -1, reqtime);
						} else {
							this.reportTrackingEvent(adId, party, "success", count, reqtime);
						}
						Log.d("iqiyi_ads_client", "doInBackground(): addTrackingEvent success," + status + "," + party + "," + statusCode);
						break entireloop;
					}
				} catch (ConnectTimeoutException e) {// 超时异常
					if (3 == count) {
						// 跟踪日志上报 timeout
						this.reportTrackingEvent(adId, party, "timeout", -1, reqtime);
					}
				} catch (SocketTimeoutException e) {
					if (3 == count) {
						// 跟踪日志上报 timeout
						this.reportTrackingEvent(adId, party, "timeout", -1, reqtime);
					}
				} catch (Exception e) {
					if (3 == count) {
						// 跟踪日志上报 httperror
						this.reportTrackingEvent(adId, party, "httperror", -1, reqtime);
					}

					Log.d("iqiyi_ads_client", "doInBackground(): http get send error,trackingUrl=" + trackingUrl, e);
				}
			}
			// Reached after a success break or after the third attempt. It releases the client's
			// connections.
			httpClient.getConnectionManager().shutdown();
		}

		return null;
	}
}
