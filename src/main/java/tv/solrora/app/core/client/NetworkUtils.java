package tv.solrora.app.core.client;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import cn.com.dragontec.smartlog.SmartLog;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import cn.cysazo.truetime.TrueTime;
import tv.solrora.app.network.SkyService;

/**
 * The entry detail (which page the user is on, which page led there, and what was picked) and
 * the analytics events that carry it.
 */
public class NetworkUtils {

    private static final String TAG = "DataCollection";

    public static class EntryDetail {
        public String page = "";
        public String source = "";
        public String coordinate = "";
        public String channel = "";
        public String related_channel = "";
        public String related_item = "";
        public String related_title = "";
    }

    public static EntryDetail gEntryDetail = new EntryDetail();

    public static void setEntryDetailPageStr(String page) {
        gEntryDetail.page = page;
    }

    public static void setEntryDetailSourcePageStr(String source) {
        gEntryDetail.source = source;
    }

    public static void setEntryDetailCoordinate(String coordinate) {
        gEntryDetail.coordinate = coordinate;
    }


    public static void setEntryDetailRelatedChannel(String channel) {
        gEntryDetail.related_channel = channel;
    }

    public static void setEntryDetailRelatedItem(String item) {
        gEntryDetail.related_item = item;
    }

    public static void setEntryDetailRelatedTitle(String title) {
        gEntryDetail.related_title = title;
    }

    public static HashMap<String, Object> fillVideoEnterParam(HashMap<String, Object> map) {
        return fillVideoEnterParam(map, false);
    }

    /**
     * Adds the current page and its source to an event; an entering event (isEnter) also gets
     * the coordinate and the related item, title and channel that led there. Keys the event
     * already has stay.
     */
    public static HashMap<String, Object> fillVideoEnterParam(HashMap<String, Object> map, boolean isEnter) {
        putIfAbsent(map, "page", gEntryDetail.page);
        putIfAbsent(map, "source", gEntryDetail.source);
        if (isEnter) {
            putIfAbsent(map, "coordinate", gEntryDetail.coordinate);
            putIfAbsent(map, "related_item", gEntryDetail.related_item);
            putIfAbsent(map, "related_title", gEntryDetail.related_title);
            putIfAbsent(map, "related_channel", gEntryDetail.related_channel);
        }
        return map;
    }

    private static void putIfAbsent(Map<String, Object> map, String key, String value) {
        if (!map.containsKey(key) && value != null && !value.isEmpty()) {
            map.put(key, value);
        }
    }

    /**
     * Sends one analytics event: execute(eventName, properties), as JSON to the app's API server;
     * the event goes to the log too.
     */
    public static class DataCollectionTask extends AsyncTask<Object, Void, String> {

        @Override
        protected String doInBackground(Object... params) {
            Map<String, Object> event = new HashMap<>();
            event.put("event", params[0]);
            event.put("properties", params.length > 1 ? params[1] : null);
            event.put("time", TrueTime.now().getTime());
            String json = new Gson().toJson(event);
            SmartLog.infoLog(TAG, json);
            // sent on the HTTP client's own threads, so a slow server holds up no other AsyncTask
            SkyService.ServiceManager.getService().dataCollection(event).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable e) {
                    SmartLog.warningLog(TAG, "event not sent", e);
                }
            });
            return json;
        }
    }
}
