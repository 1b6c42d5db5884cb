/*
 * Groups the float-ad alert constants: the KEY enum, the SOURCE enum of page-source strings,
 * broadcast and permission names, and parameter keys.
 */
package tv.solrora.app.alert;

public class AlertConstant {

    public enum KEY {
        UNKNOWN,
        CHANNEL,
        SOURCE,
        SECTION,
        SENTRY,
        ACTIVITY_PAUSED,
        PAGE;

        /**
         * Linear search by ordinal, so the mapping follows declaration order. get(1) gives
         * CHANNEL, while get(7) or get(-1) falls through to UNKNOWN. Reordering or inserting
         * constants changes what stored integers mean.
         */
        public static KEY get(int value) {
            KEY[] keys = KEY.values();
            for (KEY d : keys) {
                if (value == d.ordinal()) {
                    return d;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Each constant carries a lowercase string. AlertControllerData compares the TOP and HOMEPAGE
     * values against the source lists of config ads, so these strings must match the ones the
     * config uses.
     */
    public enum SOURCE {
        HOMEPAGE("homepage"),
        LAUNCHER("launcher"),
        TOP("top"),
        HISTORY_FAVORITE("history"),
        SEARCH("search"),
        LIST("list"),
        TOPIC("topic"),
        ACTIVITY("activity"),
        DETAIL("detail"),
        PLAY("play"),
        UNKNOWN("unknown");

        private String source;

        SOURCE(String source) {
            this.source = source;
        }

        public String getValue() {
            return this.source;
        }
    }

    public static final String ParamsChangedBroadCast = "ParamsChangedBroadCast";
    public static final String ShowPlayerFloatAdBroadcast = "ShowPlayerFloatAdBroadcast";
    public static final String FloatAdShowDismissBroadCast = "FloatAdShowDismissBroadCast";
    public static final String FloatAdJumpPageBroadcast = "FloatAdJumpPageBroadcast";
    /** Held by this app alone (signature), so no other app's broadcast reaches the float-ad receivers. */
    public static final String BroadcastPermission = "tv.solrora.daisy.permission.ALERT";

    public static final String ParamKey = "key";
    public static final String ParamValue = "value";
    public static final String ShowKey = "ShowKey";
    public static final String ShowPlayerElementKey = "ShowPlayerElement";
    public static final String ShowPlayerTimeKey = "ShowPlayerTime";

}
