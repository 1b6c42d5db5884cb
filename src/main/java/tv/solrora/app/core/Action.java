/*
 * Maps action strings to constants; getAction does a linear scan and returns the first constant
 * whose string equals the argument, or UNKNOWN when none matches.
 */
package tv.solrora.app.core;

public enum Action {
    UNKNOWN(""),
    SUBJECT("tv.solrora.daisy.subject"),
    STORE_SUBJECT("tv.solrora.daisy.StoreSubject"),
    STORE_DETAIL("tv.solrora.daisy.StoreDetail"),
    HOMEPAGE("tv.solrora.daisy.tvguide"),
    LIST("tv.solrora.daisy.Channel"),
    DETAIL("tv.solrora.daisy.Item"),
    ENTERTAINMENT_DETAIL("tv.solrora.daisy.EntertainmentItem"),
    MOVIE_DETAIL("tv.solrora.daisy.PFileItem"),
    PACKAGE("tv.solrora.daisy.packageitem"),
    PLAYER("tv.solrora.daisy.Player");

    private String url;

    Action(String url) {
        this.url = url;
    }

    public String getValue() {
        return this.url;
    }


    /**
     * A null argument never matches, because equals is called on the constant's string, so it also
     * yields UNKNOWN.
     */
    public static Action getAction(String action) {
        for (Action s : Action.values()) {
            if (s.url.equals(action))
                return s;
        }
        return UNKNOWN;
    }
}
