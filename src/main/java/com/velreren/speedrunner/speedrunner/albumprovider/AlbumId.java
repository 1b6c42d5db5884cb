/*
 * Holds an album id string that is only read back after construction. The package-private
 * constructor ignores its byte argument.
 */
package com.velreren.speedrunner.speedrunner.albumprovider;

public final class AlbumId {

    private String albumId;

    AlbumId(String albumId, byte flag) {
        this(albumId);
    }

    private AlbumId(String albumId) {
        this.albumId = albumId;
    }

    public final String getAlbumId() {
        return albumId;
    }
}
