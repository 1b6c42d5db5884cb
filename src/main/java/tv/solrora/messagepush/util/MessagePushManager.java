/*
 * Sets up push messaging on Android, using JPush as the delivery SDK. init must run first: it
 * reads the build type from a bundled properties file to decide JPush debug mode, starts JPush,
 * keeps the registration ID, and registers the message subscribers on the shared MessageChannel.
 * Later, enqueueMessage turns pushed JSON into a MessageEntity and passes it to that channel.
 * setAlias and setTags forward user identity and grouping to JPush and only log the result codes.
 */
package tv.solrora.messagepush.util;

import android.content.Context;
import android.text.TextUtils;

import cn.com.dragontec.smartlog.SmartLog;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.igexin.sdk.Tag;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import tv.solrora.messagepush.MessageChannel;
import tv.solrora.messagepush.MessageEntity;
import tv.solrora.messagepush.subscriber.CommandSubscriber;
import tv.solrora.messagepush.subscriber.HtmlSubscriber;
import tv.solrora.messagepush.subscriber.ItemDetailSubscriber;
import tv.solrora.messagepush.subscriber.ItemListSubscriber;
import tv.solrora.messagepush.subscriber.ItemPlaySubscriber;
import tv.solrora.messagepush.subscriber.NoticeSubscriber;
import tv.solrora.messagepush.subscriber.VoiceSubscriber;
import tv.solrora.messagepush.subscriber.VoiceWordsSubscriber;

public class MessagePushManager {
    private static final String TAG = MessagePushManager.class.getSimpleName();

    /**
     * Stays 0 unless version.properties sets VER_TYPE to exactly 1; init uses it to turn JPush
     * debug mode on or off.
     */
    private static int mVersionType = 0;// 0 for Test/RC   1 for public version
    /**
     * Public so other code can read the IDs. JPushRegistrationID stays empty when JPush has no ID
     * yet at init, and GeTuiClientID is never assigned in this class.
     */
    public static String GeTuiClientID = "", JPushRegistrationID = "";
    /**
     * check type of version build
     */
    private static void readVersionProperties(Context context) {
        // Any failure, such as a missing asset, an unreadable stream or a non-numeric VER_TYPE
        // like "x", is caught and leaves mVersionType at 0; a value such as "2" also leaves it at
        // 0.
        try {
            Properties properties = new Properties();
            InputStream ins = context.getAssets().open(
                    "version.properties");
            try {
                properties.load(ins);
            } finally {
                // Closing in finally releases the asset stream even when load throws.
                ins.close();
            }
            String vertype_str = properties.getProperty("VER_TYPE", "0");
            if (vertype_str != null) {
                int vertype = Integer.valueOf(vertype_str);
                if (vertype == 1)
                    mVersionType = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The version is read first because the debug flag depends on it, and JPush is started before
     * its registration ID is requested. Each call adds all eight subscribers to the channel again.
     */
    public static void init(Context context) {
        readVersionProperties(context);

        JPushInterface.setDebugMode(mVersionType == 0);//true if not released
        JPushInterface.init(context);

        String strJpushID = JPushInterface.getRegistrationID(context);
        if (!TextUtils.isEmpty(strJpushID)) {
            SmartLog.debugLog(TAG, "JPush registrationID = " + strJpushID);
            JPushRegistrationID = strJpushID;
        }
        MessageChannel.getInstance().addSubscriber(new HtmlSubscriber());
        MessageChannel.getInstance().addSubscriber(new VoiceSubscriber());
        MessageChannel.getInstance().addSubscriber(new VoiceWordsSubscriber());
        MessageChannel.getInstance().addSubscriber(new ItemListSubscriber());
        MessageChannel.getInstance().addSubscriber(new ItemPlaySubscriber());
        MessageChannel.getInstance().addSubscriber(new ItemDetailSubscriber());
        MessageChannel.getInstance().addSubscriber(new CommandSubscriber());
        MessageChannel.getInstance().addSubscriber(new NoticeSubscriber());
    }


    /**
     * Malformed JSON is printed and the message is dropped, so a bad payload never reaches the
     * channel.
     */
    public static void enqueueMessage(String transData) {
        try {
            Gson gson = new Gson();
            MessageEntity messageEntity = gson.fromJson(transData, MessageEntity.class);
            MessageChannel.getInstance().enqueueMessage(messageEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void setAlias(Context context, String alias) {


        // Lower-casing makes "UserA" and "usera" register the same alias; a null alias is passed
        // to JPush unchanged.
        if (alias != null) {
            alias = alias.toLowerCase();
        }
        SmartLog.debugLog(TAG, "setAlias = " + alias);

        JPushInterface.setAlias(context, alias, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                // The result code is only logged, so a failed alias is not retried here.
                SmartLog.debugLog(TAG,"jpush set alias result code"+i);
            }
        });


    }

    /**
     * tags must be non-null because it is iterated. The logged string for {a, b} reads "[a,b,]",
     * with a trailing comma, in the set's iteration order.
     */
    public static void setTags(Context context, Set<String> tags) {

        StringBuilder sb = new StringBuilder();
        sb.append("[");
        //geTuiTags
        List<Tag> geTuiTags = new ArrayList<>();
        for (String tag : tags) {
            Tag geTuiTag = new Tag();
            geTuiTag.setName(tag);
            sb.append(tag).append(",");
            geTuiTags.add(geTuiTag);
        }
        sb.append("]");
        SmartLog.debugLog(TAG,"setTags " + sb.toString());
        JPushInterface.setTags(context, tags, new TagAliasCallback() {
            @Override
            public void gotResult(int tagCode, String s, Set<String> set) {
                SmartLog.debugLog(TAG, "jpush tagCode: " + tagCode);
            }
        });
    }


}
