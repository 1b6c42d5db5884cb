/*
 * Static helpers that answer connectivity questions: whether any mobile, Wi-Fi or Ethernet link is
 * connected, whether Wi-Fi or mobile alone is connected, and whether a URL's host resolves through
 * CysazoActivator.getHostByName. The methods share no state and can be called in any order. Each
 * Context-based method asks the given Context for a fresh ConnectivityManager.
 */
package tv.solrora.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import okhttp3.HttpUrl;

import tv.solrora.account.CysazoActivator;

public class NetworkUtils {

    private static final int TIMEOUT = 1000;


    public static boolean isConnected(Context contex) {

        ConnectivityManager cm = (ConnectivityManager) contex.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        NetworkInfo ethernet = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        // getNetworkInfo returns null when the device has no network of that type, so each result
        // is null-checked before isConnected is called on it.
        return ((mobile != null && mobile.isConnected()) ||
                (wifi != null && wifi.isConnected()) ||
                (ethernet != null && ethernet.isConnected()));

    }


    public static boolean isReachability(String url){
        // url must be a valid http or https URL, because HttpUrl.parse returns null otherwise and
        // host() would then throw.
        String hostname = HttpUrl.parse(url).host();
        String ip = CysazoActivator.getHostByName(hostname);
        if(ip.equals("0.0.0.0"))
            return false;
        else
            return true;
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // This compares the state with CONNECTED directly, where isConnected calls
        // NetworkInfo.isConnected.
        if (wifiNetworkInfo != null
                && wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    public static boolean isMobile(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetworkInfo = cm
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetworkInfo != null
                && mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }
}
