/*
 * Background image entry with title, poster and vertical urls, a float rating and two corner
 * labels.
 */
package tv.solrora.app.entity.banner;

public class BigImage {
    public String content_model;
    public String focus;
    public String title;
    public String poster_url;
    public String model_name;
    public float rating_average;
    public String vertical_url;
    public int pk;
    public String url;
    public String top_right_corner;
    public String top_left_corner;

}
