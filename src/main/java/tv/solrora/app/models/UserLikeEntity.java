/*
 * Serializable record of one liked item: title, clip id, order, urls, images, a String score, and
 * an expense flag with its Expense details.
 */
package tv.solrora.app.models;

import java.io.Serializable;

public class UserLikeEntity implements Serializable {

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
	public int corner;
}
