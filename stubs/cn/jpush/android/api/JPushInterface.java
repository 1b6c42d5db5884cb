/*
 * Stand-in for the JPush Android client SDK (cn.jpush.android.api), which no registry serves.
 * There is no push server here: the device gets no registration id, and the alias and tags are
 * kept on the device and reported as set (code 0) on the main thread, as the SDK reports them.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static boolean sDebug;
    private static String sAlias;
    private static Set<String> sTags = Collections.emptySet();

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        if (sDebug) {
            Log.d(TAG, "init " + context.getPackageName());
        }
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        sAlias = alias;
        report(callback);
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        sTags = new HashSet<>(tags);
        report(callback);
    }

    private static void report(final TagAliasCallback callback) {
        final String alias = sAlias;
        final Set<String> tags = sTags;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, tags);
            }
        });
    }
}
