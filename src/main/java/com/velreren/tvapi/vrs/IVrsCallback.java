package com.velreren.tvapi.vrs;

import com.velreren.video.api.IApiCallback;

/**
 * Callback of the VRS calls; the same contract as IApiCallback.
 */
public interface IVrsCallback<T> extends IApiCallback<T> {
}
