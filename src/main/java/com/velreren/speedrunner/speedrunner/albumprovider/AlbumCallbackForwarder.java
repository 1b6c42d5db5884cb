/*
 * Relays the outcome of an album lookup to the user callback held inside an
 * AlbumProvider$AlbumPickCallback. Failures and the resulting Album are passed through unchanged,
 * so this class adds no handling of its own.
 */
package com.velreren.speedrunner.speedrunner.albumprovider;

import com.velreren.speedrunner.speedrunner.AlbumResultCallback;
import com.velreren.tvapi.tv2.model.Album;

final class AlbumCallbackForwarder implements AlbumResultCallback {

    private AlbumProvider$AlbumPickCallback callback;

    AlbumCallbackForwarder(AlbumProvider$AlbumPickCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(Exception e) {
        callback.userCallback.onFailure(e);
    }

    @Override
    public final void onSuccess(Album album) {
        callback.userCallback.onSuccess(album);
    }

}
