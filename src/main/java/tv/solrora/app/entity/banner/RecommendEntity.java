/*
 * Recommended entry with title, images, rating and a list of BannerPoster items.
 */
package tv.solrora.app.entity.banner;

import java.util.List;

public class RecommendEntity {
    public String title;
    public int pk;
    public String poster_url;
    public String url;
    public List<BannerPoster> recommend_items;
    public String vertical_url;
    public String recommend_title;
    public String content_model;
    public String model_name;
    public String focus;
    public double rating_average;
    /**
     * top_left_corner is an int here, while top_right_corner is a String.
     */
    public int top_left_corner;
    public String top_right_corner;
}
