package com.velreren.albumprovider.model;

import com.velreren.tvapi.vrs.model.Entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A tag (channel, list or recommended theme) under which albums are listed. A theme tag also
 * keeps why it is recommended and the ids, sources and entities of its albums.
 */
public class Tag {
	private String id;
	private String name;
	private String type;
	private QLayoutKind layout = QLayoutKind.PORTRAIT;
	private String source = "";
	private String reasonType = "";
	private String[] reasons = new String[0];
	private String albumIds = "";
	private String esources = "";
	private Map<String, Entity> albumInfos = new LinkedHashMap<String, Entity>();

	public Tag(String id, String name, String type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public Tag(String id, String name, String type, QLayoutKind layout) {
		this(id, name, type);
		this.layout = layout;
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public QLayoutKind getLayout() {
		return layout;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setReason(String type, String... reasons) {
		this.reasonType = type;
		this.reasons = reasons;
	}

	public void addAlbumInfo(String albumId, Entity entity) {
		albumInfos.put(albumId, entity);
	}

	public void setAlbumIds(String albumIds) {
		this.albumIds = albumIds;
	}

	/** the theme's album ids, comma separated */
	public String getAlbumIds() {
		return albumIds;
	}

	public void setESources(String esources) {
		this.esources = esources;
	}
}
