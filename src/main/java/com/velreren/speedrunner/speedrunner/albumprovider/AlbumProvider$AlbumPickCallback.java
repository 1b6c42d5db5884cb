package com.velreren.speedrunner.speedrunner.albumprovider;

import com.velreren.speedrunner.speedrunner.AlbumResultCallback;

/**
 * A pick in progress: told the album id found, or the failure; userCallback is the caller's
 * callback that the picked album or the failure reaches.
 */
abstract class AlbumProvider$AlbumPickCallback {
    AlbumResultCallback userCallback;

    abstract void onSuccess(AlbumId albumId);

    abstract void onFailure(Exception e);
}
