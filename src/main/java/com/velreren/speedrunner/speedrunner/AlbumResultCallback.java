package com.velreren.speedrunner.speedrunner;

import com.velreren.tvapi.tv2.model.Album;

/**
 * The album picked for a speed test, or why none could be.
 */
public interface AlbumResultCallback {
    void onSuccess(Album album);

    void onFailure(Exception e);
}
