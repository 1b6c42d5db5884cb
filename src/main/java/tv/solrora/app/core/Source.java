package tv.solrora.app.core;

/**
 * Where a screen was entered from. The strings match AlertConstant.SOURCE (float-ad sources)
 * and Page where both name the same place.
 */
public enum Source {
    TOP("top"),
    HOMEPAGE("homepage"),
    LAUNCHER("launcher"),
    DETAIL("detail"),
    PLAYER("play"),
    GATHER("gather"),
    TOPIC("topic"),
    SEARCH("search"),
    INFORMATION_LIST("information_list"),
    RELATED("related"),
    FINISHED("finished"),
    EXIT_LIKE("exit_like"),
    EXIT_NOT_LIKE("exit_not_like");

    private final String value;

    Source(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
