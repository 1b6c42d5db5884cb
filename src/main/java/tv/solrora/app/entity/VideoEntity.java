/*
 * Holds one page of a video listing. count and num_pages describe the whole result, and objects
 * holds this page's items. Each item may carry nested Attributes and an Expense with its pricing.
 */
package tv.solrora.app.entity;

import tv.solrora.app.models.Expense;

import java.util.List;

public class VideoEntity {
    public int count;
    public int num_pages;
    public List<Objects> objects;

    public static class Objects {
        public String url;
        public String list_url;
        public int pk;
        public int item_pk;
        public String poster_url;
        public String caption;
        public int position;
        public String adlet_url;
        public String[] tags;
        public int quality;
        public float rated;
        public String title;
        public String model_name;
        public String content_model;
        public String image;
        public float bean_score;
        public int episode;
        public String focus;
        public String publish_date;
        public boolean live_video;
        public boolean is_complex;
        public String vertival_url;
        public String thumb_url;
        public Attributes attributes;
        public Expense expense;
    }


    public static class Attributes {
        public String air_date;
        /**
         * director, actor and genre are arrays of string arrays, so each entry is itself a group
         * of strings rather than a single name.
         */
        public String[][] director;
        public String[][] actor;
        public String[][] genre;
        public String[] area;
    }
}
