/*
 * Gson target for an item answer of the API: plain fields named after the JSON keys, with nested
 * types for the price, the playable clip, people and header attributes. Subitems decode
 * recursively as further ItemEntity objects. Only title and clip have setters; every other value
 * stays as decoded, and an absent key leaves an object null, a number 0 and a boolean false.
 */
package tv.solrora.app.network.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An item (video, series, package) as the API gives it.
 */
public class ItemEntity {

    private int pk;
    private String title;
    private String description;
    private String content_model;
    private String episode_title;
    private String focus;
    private String list_url;
    /**
     * The score kept as the text sent, not parsed as a number.
     */
    private String bean_score;
    private String logo;
    private boolean live_video;
    private String poster_url;
    private String poster_url_old;
    private String thumb_url;
    private String adlet_url;
    private String publish_date;
    private boolean repeat_buy;
    private boolean yugao;
    private Expense expense;
    private Clip clip;
    /**
     * SerializedName maps the JSON key subitems onto this field, whose own name differs; without
     * it Gson would look for a mixSubitems key.
     */
    @SerializedName("subitems")
    private ItemEntity[] mixSubitems;
    private List<VipListEntity> vip_list;
    private Attributes attributes;

    /** The price and provider of a paid item. */
    public static class Expense extends tv.solrora.app.models.Expense {
        /**
         * Reads fields inherited from the models Expense, which this subclass only exposes through
         * getters.
         */
        public int getJump_to() {
            return jump_to;
        }

        public int getCpid() {
            return cpid;
        }

        public int getPay_type() {
            return pay_type;
        }
    }

    /** The playable clip of an item. */
    public static class Clip {
        private int pk;
        private String url;
        /** Seconds of the clip that an unbought paid item may play as its preview; 0: no preview. */
        private int preview_length;

        public int getPk() {
            return pk;
        }

        public String getUrl() {
            return url;
        }

        public int getPreview_length() {
            return preview_length;
        }
    }

    /** A person (actor, director) of the item. */
    public static class PeopleObject {
        public int pk;
        public String title;
        public String poster_url;
    }

    /** What the detail page header lists about the item; names as they are shown. */
    public static class Attributes {
        public String genre;
        public String classification;
        public String area;
        public String air_date;
        public String length;
        /**
         * Each role is an array of people; a role the answer lacks stays null rather than an empty
         * array.
         */
        public PeopleObject[] director;
        public PeopleObject[] actor;
        public PeopleObject[] emcee;
        public PeopleObject[] guest;
    }

    public int getPk() {
        return pk;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Together with setClip, the only way to change a decoded item; callers can overwrite the
     * title or clip after decoding.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public String getContentModel() {
        return content_model;
    }

    public String getEpisodeTitle() {
        return episode_title;
    }

    public String getFocus() {
        return focus;
    }

    public String getList_url() {
        return list_url;
    }

    public String getBeanScore() {
        return bean_score;
    }

    public String getLogo() {
        return logo;
    }

    public boolean getLiveVideo() {
        return live_video;
    }

    public String getPosterUrl() {
        return poster_url;
    }

    public String getPoster_url_old() {
        return poster_url_old;
    }

    public String getThumbUrl() {
        return thumb_url;
    }

    public String getAdletUrl() {
        return adlet_url;
    }

    public String getPublishDate() {
        return publish_date;
    }

    public boolean isRepeat_buy() {
        return repeat_buy;
    }

    public boolean isYugao() {
        return yugao;
    }

    /** A paid item has an expense. */
    public boolean isExpense() {
        return expense != null;
    }

    public Expense getExpense() {
        return expense;
    }

    public Clip getClip() {
        return clip;
    }

    public void setClip(Clip clip) {
        this.clip = clip;
    }

    /**
     * Null when the answer has no subitems key; an empty JSON array gives a zero-length array
     * instead.
     */
    public ItemEntity[] getMixSubitems() {
        return mixSubitems;
    }

    public List<VipListEntity> getVipList() {
        return vip_list;
    }

    public Attributes getAttributes() {
        return attributes;
    }
}
