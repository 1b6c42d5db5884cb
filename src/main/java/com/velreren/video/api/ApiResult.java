package com.velreren.video.api;

import java.util.List;

/**
 * Base of the video API's answers: the server's code and message, and the request and parse
 * times the client measured for the call.
 */
public class ApiResult {
	public String code = "";
	public String msg = "";
	private List<Integer> requestTimes;
	private int parseTime = 0;

	public void setRequestTimes(List<Integer> requestTimes) {
		this.requestTimes = requestTimes;
	}

	public List<Integer> getRequestTimes() {
		return requestTimes;
	}

	public void setParseTime(int parseTime) {
		this.parseTime = parseTime;
	}

	public int getParseTime() {
		return parseTime;
	}
}
