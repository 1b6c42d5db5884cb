/*
 * Serializable wrapper for an array of recommended items, each a SamePlayEntity with title,
 * images, score and expense details.
 */
package tv.solrora.app.models;

import java.io.Serializable;

public class SamePlayArrayEntity implements Serializable {

	public SamePlayEntity[] recommend_items;
	
	/**
	 * As a non-static inner class, each SamePlayEntity keeps a reference to an enclosing
	 * SamePlayArrayEntity, which Java serialization writes along with it.
	 */
	public class SamePlayEntity implements Serializable {
		public String title;
		public String content_model;
		public int clip_id;
		public int order;
		public String url;
		public boolean expense;
		public String introduction;
		public Expense expense_info;
		public String poster_url;
		public int pk;
		public String vertical_url;
		public String bean_score;
		public String model_name;
		public String focus;
		public String list_url;
		public String play_user_scale;
		public int corner;

	}
}
