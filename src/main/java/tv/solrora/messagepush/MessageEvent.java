package tv.solrora.messagepush;

/**
 * The kinds of pushed message; getValue() is the "type" a payload carries.
 */
public enum MessageEvent {
    NOTICE("notice"),
    HTML("html"),
    VOICE("voice"),
    VOICEWORDS("voicewords"),
    ITEMLIST("itemlist"),
    ITEMPLAY("itemplay"),
    ITEMDETAIL("itemdetail"),
    COMMAND("command");

    private final String value;

    MessageEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
