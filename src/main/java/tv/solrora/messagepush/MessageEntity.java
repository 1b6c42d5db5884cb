/*
 * Plain data holder that Gson fills from a push payload: the message id and type at the top level,
 * an Info block with what a notice shows, and a JumpInfo block with where acting on the message
 * leads. A field without a SerializedName takes the JSON key of its own name, which is why msg_id
 * and voice_words keep snake_case. Only getters are exposed. A key missing from the payload leaves
 * null for objects and strings, 0 for int and false for boolean.
 */
package tv.solrora.messagepush;

import com.google.gson.annotations.SerializedName;

/**
 * A pushed message as its JSON payload gives it: {"msg_id", "type", "info": {..., "jump_info"}}.
 */
public class MessageEntity {
    private String msg_id;
    /**
     * MessageChannel compares this with each subscriber's MessageEvent value to choose who
     * receives the message.
     */
    private String type;
    private Info info;

    public String getMsg_id() {
        return msg_id;
    }

    public String getType() {
        return type;
    }

    public Info getInfo() {
        return info;
    }

    public static class Info {
        private String title;
        private String icon;
        /**
         * A numeric type belonging to the notice, separate from the message's string type above.
         */
        private int type;
        private int sort;
        /**
         * SerializedName ties each camelCase field to the payload's key. The Java name can change
         * freely, but the quoted key must match what the payload sends.
         */
        @SerializedName("is_top")
        private boolean top;
        private String content;
        @SerializedName("image_path")
        private String imagePath;
        /**
         * "yyyy-MM-dd HH:mm:ss"
         */
        private String time;
        /**
         * Read through showGotoButton(), not through a getter named after the field.
         */
        @SerializedName("show_goto_button")
        private boolean gotoButton;
        private int status;
        @SerializedName("is_login_info")
        private boolean loginInfo;
        private String voice_words;
        @SerializedName("jump_info")
        private JumpInfo jumpInfo;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public int getType() {
            return type;
        }

        public int getSort() {
            return sort;
        }

        public boolean isTop() {
            return top;
        }

        public String getContent() {
            return content;
        }

        public String getImagePath() {
            return imagePath;
        }

        public String getTime() {
            return time;
        }

        public boolean showGotoButton() {
            return gotoButton;
        }

        public int getStatus() {
            return status;
        }

        public boolean isLoginInfo() {
            return loginInfo;
        }

        public String getVoice_words() {
            return voice_words;
        }

        public JumpInfo getJumpInfo() {
            return jumpInfo;
        }
    }

    public static class JumpInfo {
        private String action;
        private String url;
        private String channel;
        @SerializedName("portraitflag")
        private String portraitFlag;
        @SerializedName("gather_type")
        private String gatherType;
        /**
         * Integer rather than int, so a payload without itemid leaves null and an absent id can be
         * told apart from 0. The same holds for pk and sub_item_pk below.
         */
        @SerializedName("itemid")
        private Integer itemId;
        @SerializedName("itemtitle")
        private String itemTitle;
        private String homepage_template;
        private String homepage_url;
        private String title;
        private Integer pk;
        private Integer sub_item_pk;
        /**
         * A primitive, so an absent key reads as false. Its getter is isIsqiyi().
         */
        private boolean isqiyi;

        public String getAction() {
            return action;
        }

        public String getUrl() {
            return url;
        }

        public String getChannel() {
            return channel;
        }

        public String getPortraitFlag() {
            return portraitFlag;
        }

        public String getGatherType() {
            return gatherType;
        }

        public Integer getItemId() {
            return itemId;
        }

        public String getItemTitle() {
            return itemTitle;
        }

        public String getHomepage_template() {
            return homepage_template;
        }

        public String getHomepage_url() {
            return homepage_url;
        }

        public String getTitle() {
            return title;
        }

        public Integer getPk() {
            return pk;
        }

        public Integer getSub_item_pk() {
            return sub_item_pk;
        }

        public boolean isIsqiyi() {
            return isqiyi;
        }
    }
}
