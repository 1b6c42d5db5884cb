/*
 * Models a floating-ad response deserialized by Gson: a string code and message plus one Ad in
 * data. The Ad fields describe the media, display position and size, monitor URLs and an optional
 * JumpInfo target. Two enums translate raw values into constants and fall back to Unknown when
 * nothing matches. AdTemplateType works from an integer ordinal and AdGatherType from a gather
 * string.
 */
package tv.solrora.app.network.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FloatAdResult {

    public static int SuccessCode = 200;

    public String code;
    public String msg;

    @SerializedName("data")
    public Ad adData;

    public enum AdTemplateType {
        Unknown, Horizontal, Vertical, Irregular;

        /**
         * This is an instance method that overloads the static valueOf(String), so it must be
         * called on an existing constant. It scans values() for a matching ordinal: 2 gives
         * Vertical, while 7 or -1 gives Unknown.
         */
        public AdTemplateType valueOf(int value) {
            AdTemplateType[] values = AdTemplateType.values();
            for (AdTemplateType type : values) {
                if (type.ordinal() == value) {
                    return type;
                }
            }

            return AdTemplateType.Unknown;
        }
    }

    public enum AdGatherType {
        Unknown(""), NBA("nbagather"), PremierLeague("premierleaguegather"), Movie("moviegather"), Teleplay("teleplaygather"), Shop("shopgather");

        private String value;

        private AdGatherType(String value) {
            this.value = value;
        }

        /**
         * This is an instance method that compares the argument with each constant's string using
         * case-sensitive equals. "moviegather" gives Movie, but "MovieGather" falls through to
         * Unknown, and "" matches Unknown itself. Because equals is called on the argument, a null
         * argument throws NullPointerException.
         */
        public AdGatherType getType(String value) {
            AdGatherType[] values = AdGatherType.values();
            for (AdGatherType type : values) {
                if (value.equals(type.value)) {
                    return type;
                }
            }
            return Unknown;
        }

        public String getValue() {
            return value;
        }
    }

    public class Ad {

        public String description;
        public int duration;
        public String coordinate;       //悬浮位置
        @SerializedName("media_id")
        public int mediaId;
        public int pk;
        @SerializedName("media_type")
        public String mediaType;
        public String title;
        @SerializedName("is_jump")
        public boolean isJump;
        public List<Monitor> monitor;
        @SerializedName("report_url")
        public String reportUrl;
        @SerializedName("media_url")
        public String mediaUrl;
        @SerializedName("ad_tag")
        public boolean adTag;
        @SerializedName("template_type")
        public String templateType;
        @SerializedName("material_size")
        public String materialSize;     //素材规格
        @SerializedName("jump_info")
        public JumpInfo mJumpInfo;

    }

    public class Monitor {

        public String name;
        @SerializedName("monitor_url")
        public String monitorUrl;
    }

    public class JumpInfo {
        public String channel;  //频道
        public String action;  //播放类型
        @SerializedName("gather_type")
        public String gatherType;  //二级页模版
        @SerializedName("itemid")
        public int itemId;  //合辑id
        @SerializedName("channel_title")
        public String channelTitle; //频道名称
        public String title; //专辑名称
        public int pk;  //视频id
        public String url;  //广告跳转地址
        @SerializedName("portraitflag")
        public String portraitFlag;  //竖屏标识
        @SerializedName("itemtitle")
        public String itemTitle;  //合辑名称
        @SerializedName("homepage_template")
        public String homepageTemplate;  //电视剧大分集标识
        @SerializedName("homepage_url")
        public String homepageUrl; //电视剧详情模版链接
        @SerializedName("sub_item_pk")
        public int subItemPk;
        @SerializedName("isqiyi")
        public boolean isQiyi;
    }

}
