package tv.solrora.app.player;

import java.util.HashMap;

import tv.solrora.app.core.client.NetworkUtils;

/**
 * The app's analytics events: each one builds its properties and sends them with
 * NetworkUtils.DataCollectionTask.
 */
public class CallaPlay {

    private static void send(String event, HashMap<String, Object> properties) {
        new NetworkUtils.DataCollectionTask().execute(event, properties);
    }

    /** The event's properties from key, value pairs. */
    private static HashMap<String, Object> properties(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A floating-ad request was sent. */
    public static void supernatantLoad() {
        send("supernatant_load", properties());
    }

    /** A floating ad was shown. */
    public static void supernatantShow(String toPage, int locate, String content, String fcontent, long fduration,
                                       String fromPage, String item, String itemClazz) {
        send("supernatant_show", properties("to_page", toPage, "locate", locate, "content", content,
                "fcontent", fcontent, "fduration", fduration, "from_page", fromPage, "item", item, "item_clazz", itemClazz));
    }

    /** A floating ad was clicked (OK). */
    public static void supernatantInfoClick(String toPage, int locate, String content, String fcontent, long fduration,
                                            String fromPage, String item, String itemClazz) {
        send("supernatant_info_click", properties("to_page", toPage, "locate", locate, "content", content,
                "fcontent", fcontent, "fduration", fduration, "from_page", fromPage, "item", item, "item_clazz", itemClazz));
    }

    /** A pushed notice was stored. */
    public static void informationSave(String msgId, String content, String title, Integer item, String type,
                                       String itemClazz) {
        send("information_save", properties("msg_id", msgId, "content", content, "title", title, "item", item,
                "type", type, "item_clazz", itemClazz));
    }

    /** A notice in the message centre's list was opened. */
    public static void informationListClick(String toPage, String msgId, String state, String content, String title,
                                            long duration, String page, Integer item, String type, String itemClazz) {
        send("information_list_click", properties("to_page", toPage, "msg_id", msgId, "state", state,
                "content", content, "title", title, "duration", duration, "page", page, "item", item, "type", type,
                "item_clazz", itemClazz));
    }

    /** The go-to button of an opened notice was clicked. */
    public static void informationInfoClick(String page, String toPage, String msgId, String content, String title,
                                            long duration, Integer item, String type, String itemClazz) {
        send("information_info_click", properties("page", page, "to_page", toPage, "msg_id", msgId,
                "content", content, "title", title, "duration", duration, "item", item, "type", type,
                "item_clazz", itemClazz));
    }

    /** The launcher opened an item (clazz "item") of the video app. */
    public void launcher_vod_click(String clazz, int pk, String title, int position) {
        send("launcher_vod_click", NetworkUtils.fillVideoEnterParam(
                properties("type", clazz, "pk", pk, "title", title, "position", position)));
    }
}
