package com.velreren.tvapi.vrs.model;

/**
 * An album of a recommended theme: its tvQid, source and score.
 */
public class Entity {
	public String id;
	public String source;
	public String iscore;
}
