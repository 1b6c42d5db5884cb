package com.velreren.albumprovider.logic.type;

/**
 * The page a recommended-theme request comes from, sent as the request's flag.
 */
public enum MyMoviePageType {
	common("1");

	private final String value;

	MyMoviePageType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
