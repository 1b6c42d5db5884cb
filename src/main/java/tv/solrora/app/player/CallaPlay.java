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

    /** A floating-ad request was sent. */
    public static void supernatantLoad() {
        send("supernatant_load", new HashMap<String, Object>());
    }

    /** A floating ad was shown. */
    public static void supernatantShow(String toPage, int locate, String content, String fcontent, long fduration,
                                       String fromPage, String item, String itemClazz) {
        send("supernatant_show", supernatant(toPage, locate, content, fcontent, fduration, fromPage, item, itemClazz));
    }

    /** A floating ad was clicked (OK). */
    public static void supernatantInfoClick(String toPage, int locate, String content, String fcontent, long fduration,
                                            String fromPage, String item, String itemClazz) {
        send("supernatant_info_click", supernatant(toPage, locate, content, fcontent, fduration, fromPage, item, itemClazz));
    }

    private static HashMap<String, Object> supernatant(String toPage, int locate, String content, String fcontent,
                                                       long fduration, String fromPage, String item, String itemClazz) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("to_page", toPage);
        map.put("locate", locate);
        map.put("content", content);
        map.put("fcontent", fcontent);
        map.put("fduration", fduration);
        map.put("from_page", fromPage);
        map.put("item", item);
        map.put("item_clazz", itemClazz);
        return map;
    }

    /** A pushed notice was stored. */
    public static void informationSave(String msgId, String content, String title, Integer item, String type,
                                       String itemClazz) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("msg_id", msgId);
        map.put("content", content);
        map.put("title", title);
        map.put("item", item);
        map.put("type", type);
        map.put("item_clazz", itemClazz);
        send("information_save", map);
    }

    /** A notice in the message centre's list was opened. */
    public static void informationListClick(String toPage, String msgId, String state, String content, String title,
                                            long duration, String page, Integer item, String type, String itemClazz) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("to_page", toPage);
        map.put("msg_id", msgId);
        map.put("state", state);
        map.put("content", content);
        map.put("title", title);
        map.put("duration", duration);
        map.put("page", page);
        map.put("item", item);
        map.put("type", type);
        map.put("item_clazz", itemClazz);
        send("information_list_click", map);
    }

    /** The go-to button of an opened notice was clicked. */
    public static void informationInfoClick(String page, String toPage, String msgId, String content, String title,
                                            long duration, Integer item, String type, String itemClazz) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("to_page", toPage);
        map.put("msg_id", msgId);
        map.put("content", content);
        map.put("title", title);
        map.put("duration", duration);
        map.put("item", item);
        map.put("type", type);
        map.put("item_clazz", itemClazz);
        send("information_info_click", map);
    }

    /** The launcher opened an item (clazz "item") of the video app. */
    public void launcher_vod_click(String clazz, int pk, String title, int position) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", clazz);
        map.put("pk", pk);
        map.put("title", title);
        map.put("position", position);
        send("launcher_vod_click", NetworkUtils.fillVideoEnterParam(map));
    }
}
