/*
 * Serializable shop page with a title, a background and an array of listed items, each with its
 * own corners.
 */
package tv.solrora.app.models;

import java.io.Serializable;

public class ShopPageEntity implements Serializable {

	public String content_model;
	
	public String title;
	
	public Object[] objects;
	
	public String subcontent_model;
	
	public int pk;
	
	public String background_url;
	
	/**
	 * Inside this class the name Object means this inner class, so objects is an array of it and
	 * java.lang.Object must be written in full here.
	 */
	public class Object implements Serializable{
		public String poster_url;
		public Corner[] corners;
		public String title;
		public String list_url;
		public String subcontent_model;
		public String content_model;
		public String url;
		public int pk;
	}
	
	public class Corner implements Serializable {
		public int pk;
		public String[] descs;
	}
	
}
