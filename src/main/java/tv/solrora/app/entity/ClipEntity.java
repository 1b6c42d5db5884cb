package tv.solrora.app.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A clip of an item: its stream URL in each quality it is offered in. The item's clip gives the
 * URL of this data, e.g. {"urls": {"normal": "...", "high": "..."}, "vip": ["high"]}.
 */
public class ClipEntity {
    private Map<Quality, String> urls;
    /** The qualities that need a VIP right. */
    private List<Quality> vip;

    /** The stream URL of the quality, or null for a quality the clip is not offered in. */
    public String getUrl(Quality quality) {
        return urls == null ? null : urls.get(quality);
    }

    /** The qualities the clip is offered in, lowest first: those that need a VIP right, or the others. */
    public List<Quality> getQualities(boolean needVip) {
        List<Quality> qualities = new ArrayList<>();
        for (Quality quality : Quality.values()) {
            if (getUrl(quality) != null && (vip != null && vip.contains(quality)) == needVip) {
                qualities.add(quality);
            }
        }
        return qualities;
    }

    /**
     * Stream qualities from lowest to highest. The value is what quality menus and settings store
     * (a menu offers value + 1).
     */
    public enum Quality {
        @SerializedName("normal")
        QUALITY_NORMAL(0, "流畅"),
        @SerializedName("medium")
        QUALITY_MEDIUM(1, "高清"),
        @SerializedName("high")
        QUALITY_HIGH(2, "超清"),
        @SerializedName("ultra")
        QUALITY_ULTRA(3, "1080P"),
        @SerializedName("blueray")
        QUALITY_BLUERAY(4, "蓝光"),
        @SerializedName("4k")
        QUALITY_4K(5, "4K");

        private final int value;
        private final String name;

        Quality(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        /**
         * The quality stored under this value, or null for a value no quality has.
         */
        public static Quality getQuality(int value) {
            for (Quality quality : values()) {
                if (quality.value == value) {
                    return quality;
                }
            }
            return null;
        }

        /**
         * The name a viewer sees for the quality.
         */
        public static String getString(Quality quality) {
            return quality == null ? "" : quality.name;
        }
    }
}
