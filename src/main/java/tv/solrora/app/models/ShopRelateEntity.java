/*
 * Related-items block for a shop page: title, description and RelateObject entries, each with
 * poster, urls and Corner descriptions.
 */
package tv.solrora.app.models;

public class ShopRelateEntity {
	public String content_model;
	public String title;
	
	public String subcontent_model;
	
	public RelateObject[] relate_objects;
	
	public int pk;
	
	public String description;
	
	public class RelateObject{

		public Corner[] corners;
		
		public String content_model;
		
		public String poster_url;
		
		public String url;
		
		public String title;
		
		public String list_url;
		
		public String subcontent_model;
		
		public int pk;
		
	}
	
	public class Corner {
		public String[] descs;
		public int pk;
	}
}
