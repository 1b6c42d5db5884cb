package com.velreren.speedrunner.speedrunner;

/**
 * Picks the album whose stream a speed test downloads.
 */
public interface IOneAlbumProvider {
    void pickOneAlbum(AlbumResultCallback callback);
}
