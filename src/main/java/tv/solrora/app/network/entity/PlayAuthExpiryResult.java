/*
 * Holds a play-authorization expiry response: a numeric code, a message, and info with two VIP
 * expiry strings and an Expense holding jump and cp ids. The static getDate helper converts such
 * strings into a Date.
 */
package tv.solrora.app.network.entity;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PlayAuthExpiryResult {
    public int code;
    public String msg;
    public PlayAuthExpiryInfo info;

    /**
     * Creates a new formatter on each call for the pattern yyyy-MM-dd HH:mm:ss in the default
     * locale. An unparsable string prints its stack trace and yields null, so callers must check
     * for null.
     */
    public static Date getDate(String dateStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            date = simpleDateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public class PlayAuthExpiryInfo {
        @SerializedName("qiyi_vip_expiry")
        public String qiyiVipExpiry;
        @SerializedName("cysazo_vip_expiry")
        public String cysazoVipExpiry;
        public Expense expense;

        public class Expense {
            @SerializedName("jump_to")
            public int jumpTo;
            @SerializedName("cpid")
            public int cpId;
        }
    }
}
