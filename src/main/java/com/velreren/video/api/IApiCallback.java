/*
 * Receives a call's outcome: the parsed result or an ApiException.
 */
package com.velreren.video.api;

public interface IApiCallback<T> {
	void onSuccess(T result);

	void onException(ApiException e);
}
