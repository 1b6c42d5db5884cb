package cn.com.mma.mobile.tracking.api;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stands in for the MMA third-party ad tracking SDK, which no registry serves: an exposure or a
 * click sends the tracking url as an HTTP GET.
 */
public class Countly {
    private static final Countly instance = new Countly();

    public static Countly sharedInstance() {
        return instance;
    }

    public void onExpose(String url) {
        send(url);
    }

    public void onClick(String url) {
        send(url);
    }

    private void send(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            Log.d("Countly", c.getResponseCode() + " " + url);
            c.disconnect();
        } catch (Exception e) {
            Log.w("Countly", "tracking failed: " + url, e);
        }
    }
}
