package tv.solrora.searchpage.utils;

import android.view.View;

import java.util.HashMap;

import tv.solrora.app.core.client.NetworkUtils;

/**
 * The search pages' helpers: the focus zoom of a poster and the analytics events of a search
 * (each sent with NetworkUtils.DataCollectionTask).
 */
public class JasmineUtil {

    private static final float FOCUS_SCALE = 1.1f;
    private static final int SCALE_DURATION = 100;

    /** Zooms a focused poster out to its focus size. */
    public static void scaleOut3(View view) {
        view.animate().scaleX(FOCUS_SCALE).scaleY(FOCUS_SCALE).setDuration(SCALE_DURATION).start();
    }

    /** Brings a poster that lost focus back to its size. */
    public static void scaleIn3(View view) {
        view.animate().scaleX(1f).scaleY(1f).setDuration(SCALE_DURATION).start();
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
