/*
 * A recommended theme: its id, name, source, type, named reasons and the entities it groups.
 */
package com.velreren.tvapi.vrs.model;

import java.util.List;

public class Theme {
	public String id;
	public String name;
	public int source;
	public String type;
	public List<Reason> reason;
	public List<Entity> entities;

	public static class Reason {
		public String name;
	}
}
