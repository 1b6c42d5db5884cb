package tv.solrora.statistics;

import java.util.HashMap;

import tv.solrora.app.core.client.NetworkUtils;

/**
 * The pay screen's analytics events, sent with NetworkUtils.DataCollectionTask.
 */
public class PurchaseStatistics {

    /**
     * The pay screen was left: the video, the user, the plan in focus, the result ("cancel",
     * "allow" or "success"), the order uuid and where the user went.
     */
    public void expensePageExit(String item, String itemTitle, String userId, String type, String pk, String title,
                                String result, String channel, String uuid, String price, String to) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("item", item);
        map.put("item_title", itemTitle);
        map.put("userid", userId);
        map.put("type", type);
        map.put("pk", pk);
        map.put("title", title);
        map.put("result", result);
        map.put("channel", channel);
        map.put("uuid", uuid);
        map.put("price", price);
        map.put("to", to);
        new NetworkUtils.DataCollectionTask().execute("expense_page_exit", NetworkUtils.fillVideoEnterParam(map));
    }

    /** The plan in focus when the pay screen closed, with the screen's result. */
    public void expensePacketChoose(int pk, String title, String price, String result) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("pk", pk);
        map.put("title", title);
        map.put("price", price);
        map.put("result", result);
        new NetworkUtils.DataCollectionTask().execute("expense_packet_choose", NetworkUtils.fillVideoEnterParam(map));
    }
}
