package com.velreren.sdk.plugin;

/**
 * A loaded feature, or none.
 */
public class Result {
	private final Object data;

	public Result(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
