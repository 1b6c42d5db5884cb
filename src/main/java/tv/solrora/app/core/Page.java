/*
 * Maps page source strings to constants; getSource scans all values in declaration order and falls
 * back to UNKNOWN.
 */
package tv.solrora.app.core;

public enum Page {
    LAUNCHER("launcher"),
    HOMEPAGE("homepage"),
    EXPENSE("expense"),
    EXPENSE_HISTORY("expense_history"),
    SEARCH("search"),
    DETAIL("detailed"),
    LIST("list"),
    FILTERED("filtered"),
    RELATED("related"),
    FINISHED("finished"),
    HISTORY("history"),
    FAVORITE("favorite"),
    GATHER("gather"),
    INFORMATION_LIST("information_list"),
    UNKNOWN("");

    private String source;

    Page(String source) {
        this.source = source;
    }

    public String getValue() {
        return this.source;
    }


    /**
     * Matching is exact and case-sensitive, and a null argument falls through to UNKNOWN rather
     * than throwing.
     */
    public static Page getSource(String source) {
        for (Page s : Page.values()) {
            if (s.source.equals(source))
                return s;
        }
        return UNKNOWN;
    }
}
