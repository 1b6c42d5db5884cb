/*
 * Serializable list of shop corner images, each Corners entry giving 720 and 1080 urls for normal
 * and focused states.
 */
package tv.solrora.app.models;

import java.io.Serializable;

public class ShopCornersEntity implements Serializable {

	public Corners[] corners;
	
	public class Corners implements Serializable{
		public int pk;
		public String image_720_url;
		public String image_1080_url;
		public String focus_image_720_url;
		public String focus_image_1080_url;
	}
	
}
