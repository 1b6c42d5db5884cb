/*
 * One home-page section: its channel, carousels, posters, background image and the paging values
 * num_pages, count, page and is_more.
 */
package tv.solrora.app.entity.banner;

import java.util.List;

public class HomeEntity {
    public String channel;
    public String channel_title;
    public List<BannerCarousels> carousels;
    public String pk;
    public String section_slug;
    public String template;
    public String style;
    public String recommend_url;
    public List<BannerPoster> posters;
    /**
     * The explicit false equals the Java default for a boolean field.
     */
    public boolean is_recommend = false;
    public int num_pages;
    public int count;
    public int page;
    public boolean is_more;
    public BigImage bg_image;
}
