package tv.solrora.app.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The VIP badge images shown on posters, by pay type and content provider (cpid).
 */
public class VipMark {

    private static final VipMark instance = new VipMark();
    private final Map<String, String> marks = new HashMap<>();

    public static VipMark getInstance() {
        return instance;
    }

    public synchronized void putImage(int payType, int cpid, String image) {
        marks.put(payType + "_" + cpid, image);
    }

    /**
     * The badge URL for the pay type and provider; null when free (pay type 0 or less) or no
     * badge is known, which the posters' callers take as "no badge".
     */
    public synchronized String getImage(Context context, int payType, int cpid) {
        if (payType <= 0) {
            return null;
        }
        return marks.get(payType + "_" + cpid);
    }
}
