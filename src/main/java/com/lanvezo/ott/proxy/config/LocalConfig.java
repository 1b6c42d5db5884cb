/*
 * Reads one row of the host's config cursor into fields once, through SysConfig's helpers. The
 * getters then return those values unchanged: text is null when its column is missing, and numbers
 * are 0 when missing or unparsable.
 */
package com.lanvezo.ott.proxy.config;

import android.database.Cursor;

/**
 * This box's settings from the host's config row: its OEM, launcher navigation model, OTT mode
 * (0 full, 10 inside lite) and feature switches (non-zero is on).
 */
public class LocalConfig {
    private String targetOEM;
    private String laNavModel;
    private boolean vodShowNetInfo;
    private int ottMode;
    /**
     * Kept as the raw number, unlike vodShowNetInfo; callers decide what non-zero means.
     */
    private int loadGuideVideo;
    private int umengFlag;

    /**
     * Reads the cursor's current row, so the caller must move the cursor onto a row first.
     */
    public void init(Cursor cursor) {
        targetOEM = SysConfig.column(cursor, ConfigFieldDef.KEY_TARGET_OEM);
        laNavModel = SysConfig.column(cursor, ConfigFieldDef.KEY_LA_NAV_MODEL);
        vodShowNetInfo = SysConfig.intColumn(cursor, ConfigFieldDef.KEY_VOD_SHOW_NET_INFO) != 0;
        ottMode = SysConfig.intColumn(cursor, ConfigFieldDef.KEY_OTT_MODE);
        loadGuideVideo = SysConfig.intColumn(cursor, ConfigFieldDef.KEY_LOAD_GUIDE_VIDEO);
        umengFlag = SysConfig.intColumn(cursor, ConfigFieldDef.KEY_UMENG_FLAG);
    }

    public String getTargetOEM() {
        return targetOEM;
    }

    public String getLaNavModel() {
        return laNavModel;
    }

    public boolean isVodShowNetInfo() {
        return vodShowNetInfo;
    }

    public int getOttMode() {
        return ottMode;
    }

    public int getLoadGuideVideo() {
        return loadGuideVideo;
    }

    public int getUmengFlag() {
        return umengFlag;
    }
}
