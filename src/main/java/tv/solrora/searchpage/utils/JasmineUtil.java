package tv.solrora.searchpage.utils;

import android.view.View;

import java.util.HashMap;

import tv.solrora.app.core.client.NetworkUtils;

/**
 * Shared helpers of the search and detail pages: the focus zoom of a poster and the analytics
 * events of a search (each sent with NetworkUtils.DataCollectionTask).
 */
public class JasmineUtil {

    /** Focus look: the view grows by a tenth around its centre. */
    public static void scaleOut3(View view) {
        view.animate().scaleX(1.1f).scaleY(1.1f).setDuration(100).start();
    }

    /** Focus left: the view goes back to its own size. */
    public static void scaleIn3(View view) {
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100).start();
    }

    /** A page's data failed to load: errorType "data" for an empty answer, "server" for an error. */
    public static void loadException(String page, String channel, String section, String contentModel, int item,
                                     String url, int versionCode, String errorType, String errorMessage) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("page", page);
        properties.put("channel", channel);
        properties.put("section", section);
        properties.put("content_model", contentModel);
        properties.put("item", item);
        properties.put("url", url);
        properties.put("version_code", versionCode);
        properties.put("type", errorType);
        properties.put("message", errorMessage);
        new NetworkUtils.DataCollectionTask().execute("load_exception", properties);
    }

    /** A search result was opened: the query, the result's type, item, sub item and title. */
    public static void video_search_arrive(String query, String type, int item, int subitem, String title) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("q", query);
        properties.put("type", type);
        properties.put("item", item);
        properties.put("subitem", subitem);
        properties.put("title", title);
        new NetworkUtils.DataCollectionTask().execute("video_search_arrive", NetworkUtils.fillVideoEnterParam(properties));
    }
}
