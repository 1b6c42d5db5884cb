/*
 * Data holder for one notification, with its click target in the nested JumpInfo. Annotated fields
 * read the JSON key given in @SerializedName rather than the field name.
 */
package tv.solrora.app.entity;

import com.google.gson.annotations.SerializedName;

public class Notification {
    public String msgId;
    public String time;
    public String title;
    public String content;
    public int type;
    public int status;
    public String icon;
    public boolean is_login_info;
    public String image_path;
    public int sort;
    public boolean show_goto_button;
    public boolean is_top;
    @SerializedName("jump_info")
    public JumpInfo jumpInfo;

    /**
     * JumpInfo holds where a notification leads. A null jumpInfo means no such block was set.
     */
    public static class JumpInfo {
        public String action;
        public String url;
        public String channel;
        public String title;
        /**
         * pk, itemId and subItemPk are boxed, so a missing value stays null instead of 0, and
         * unboxing a null one into an int throws NullPointerException.
         */
        public Integer pk;
        @SerializedName("itemid")
        public Integer itemId;
        @SerializedName("sub_item_pk")
        public Integer subItemPk;
        @SerializedName("itemtitle")
        public String itemTitle;
        @SerializedName("portraitflag")
        public String portraitFlag;
        @SerializedName("gather_type")
        public String gatherType;
        @SerializedName("homepage_url")
        public String homepageUrl;
        @SerializedName("homepage_template")
        public String homepageTemplate;
        @SerializedName("isqiyi")
        public boolean isQiyi; //true表示爱奇艺cp源
    }
}
