package com.velreren.video.downloader.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.downloader.model.OfflineAlbum;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds the downloader's albums from the video API's albums.
 */
public final class AlbumBuilder {
	private AlbumBuilder() {
	}

	/**
	 * An album waiting to be downloaded into path at a definition, with its priority and type (1 offline, 2
	 * weekend cinema), recorded under vrsAlbumId (its qpId when null).
	 */
	public static OfflineAlbum build(Album album, String path, String definite, int priority, int type,
			String vrsAlbumId) {
		OfflineAlbum offlineAlbum = OfflineAlbum.getOfflineAlbum(album, null);
		offlineAlbum.setPath(path);
		offlineAlbum.setDefinite(definite);
		offlineAlbum.setPriority(priority);
		offlineAlbum.setOfflineType(type);
		offlineAlbum.setStatus(OfflineAlbum.Status.WAITING.getStatus());
		offlineAlbum.vrsAlbumId = vrsAlbumId != null ? vrsAlbumId : album.qpId;
		return offlineAlbum;
	}

	/** build for each album, priorities counting up from priority */
	public static List<OfflineAlbum> buildOfflineAlbums(List<Album> albums, String path, String definite,
			int priority, int type, String vrsAlbumId) {
		List<OfflineAlbum> list = new ArrayList<OfflineAlbum>();
		for (Album album : albums) {
			list.add(build(album, path, definite, priority++, type, vrsAlbumId));
		}
		return list;
	}

	/** the album's fields as JSON (no derived getters, so OfflineAlbum.parseJson reads it back) */
	public static String toJson(Album album) {
		return JSON.toJSONString(album, SerializerFeature.IgnoreNonFieldGetter);
	}

	/** the cast's roles and names */
	public static Map<String, String> parseCast(JSONObject cast) {
		Map<String, String> map = new HashMap<String, String>();
		if (cast != null) {
			Iterator<String> keys = cast.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, cast.optString(key));
			}
		}
		return map;
	}
}
