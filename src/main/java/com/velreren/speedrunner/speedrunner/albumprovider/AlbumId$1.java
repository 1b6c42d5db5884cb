/*
 * Turns a device-check API response into an AlbumId for an AlbumProvider$AlbumPickCallback. The
 * first resource id becomes the album id, and an empty id list yields an empty id. A missing
 * response, data or id list is reported as a failure.
 */
package com.velreren.speedrunner.speedrunner.albumprovider;

import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.IApiCallback;

final class AlbumId$1 implements IApiCallback {

    private AlbumProvider$AlbumPickCallback callback;

    AlbumId$1(AlbumProvider$AlbumPickCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object obj) {
        ApiResultDeviceCheck deviceCheck = (ApiResultDeviceCheck) obj;
        if ((deviceCheck != null) && (deviceCheck.data != null) && deviceCheck.data.resIds != null) {
            if (deviceCheck.data.resIds.size() > 0) {
                callback.onSuccess(new AlbumId(deviceCheck.data.resIds.get(0).id, (byte) 0));
            } else {
                callback.onSuccess(new AlbumId("", (byte) 0));
            }
        } else {
            callback.onFailure(new Exception("device check failed"));
        }
    }

    @Override
    public final void onException(ApiException e) {
        // The ApiException is rewrapped as a plain Exception carrying only its message, so its
        // type and stack trace do not reach the callback.
        callback.onFailure(new Exception(e.getMessage()));
    }

}
