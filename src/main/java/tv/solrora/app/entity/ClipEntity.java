package tv.solrora.app.entity;

/**
 * A clip of an item: its stream URL in each quality it is offered in.
 */
public class ClipEntity {

    /**
     * Stream qualities from lowest to highest. The value is what quality menus and settings store
     * (a menu offers value + 1).
     */
    public enum Quality {
        QUALITY_NORMAL(0, "流畅"),
        QUALITY_MEDIUM(1, "高清"),
        QUALITY_HIGH(2, "超清"),
        QUALITY_ULTRA(3, "1080P"),
        QUALITY_BLUERAY(4, "蓝光"),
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
