/*
 * Serializable shop detail page: text, background, images, a clip, title and value properties, and
 * buy data with a url and description lines.
 */
package tv.solrora.app.models;

import java.io.Serializable;

public class ShopDetailPageEntity implements Serializable{
	 public String content_model;
     public String description;
     public String subcontent_model;
     public String background_url;
     public Image[] images;
     public int pk;
     public String relate_url;
     public String commend_url;
     public String title;
     public Clip clip;
     public Property[] properties;
     public Buy buy;
     
     /**
      * This Clip hides tv.solrora.app.models.Clip inside this class, and its length is a String, not
      * an int.
      */
     public class Clip implements Serializable{
    	 public String length;
    	 public String url;
    	 public int pk;
     }
     
     /**
      * Image, Buy and Property are non-static inner classes, so each instance holds a reference to
      * an enclosing ShopDetailPageEntity, which Java serialization writes along with it.
      */
     public class Image implements Serializable{
    	 public String image_url;
     }
     
     public class Buy implements Serializable{
    	 public String buy_url;
    	 public String[] buy_descs;
     }
     
     public class Property  implements Serializable{
    	 public String value;
    	 public String title;
     }
}
