/*
 * Serializable content model description with title, type code and named attributes.
 */
package tv.solrora.app.models;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class ContentModel implements Serializable{
	
	private static final long serialVersionUID = -8011567414214674419L;

	public String title;

	public String content_model;
	
	public int main_type;
	
	public String persion_attirbutes;
	
	/**
	 * A LinkedHashMap keeps entries in the order they were put, so iteration follows that order.
	 */
	public LinkedHashMap<String, String> attributes;
	
}
