/*
 * One carousel entry: title, target url, video url and image, thumbnail, two corner labels and an
 * int pause_time.
 */
package tv.solrora.app.entity.banner;

public class BannerCarousels {
    public String content_model;
    public int pause_time;
    public String focus;
    public String title;
    public int pk;
    public String model_name;
    public String video_image;
    public String video_url;
    public String url;
    public String top_right_corner;
    public String top_left_corner;
    public String thumb_image;
}
