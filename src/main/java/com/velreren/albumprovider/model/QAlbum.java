package com.velreren.albumprovider.model;

import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.downloader.model.OfflineAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 * Album lists of the provider's downloaded albums.
 */
public final class QAlbum {
	private QAlbum() {
	}

	/** the downloaded albums as albums (they keep their download state) */
	public static List<Album> loadOfflineAlbum(List<OfflineAlbum> offlineAlbums) {
		return new ArrayList<Album>(offlineAlbums);
	}

	/** drops records that name no album (no tvQid) */
	public static List<Album> filter(List<Album> albums) {
		List<Album> list = new ArrayList<Album>();
		for (Album album : albums) {
			if (album != null && album.tvQid != null && album.tvQid.length() > 0) {
				list.add(album);
			}
		}
		return list;
	}
}
