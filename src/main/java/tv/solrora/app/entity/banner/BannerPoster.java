/*
 * One poster tile in a channel banner, carrying channel data, display flags, corner labels,
 * several image urls, a rating, a position and a style code.
 */
package tv.solrora.app.entity.banner;

import java.util.Date;

public class BannerPoster {
    public String top_left_corner;
    public String channel;
    public String section_slug;
    public int channel_template;
    public String top_right_corner;
    public String content_model;
    public String channel_title;
    public String app_id;
    public String title;
    public String custom_image;
    public String source;
    public String backgroundUrl;
    public String channel_url;
    public int position;
    public String focus;
    public String display_order_date;
    public String model_name;
    public String image_url;
    public float rating_average;
    public String url;
    /**
     * order_date holds a java.util.Date, while display_order_date keeps date text as a plain
     * String.
     */
    public Date order_date;
    public String poster_url;
    public int pk;
    public int style;
    public String vertical_url;
    public boolean display_title;
    public String nameId;

}
