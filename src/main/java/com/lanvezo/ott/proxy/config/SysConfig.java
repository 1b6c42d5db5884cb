package com.lanvezo.ott.proxy.config;

import android.database.Cursor;

/**
 * The device's identity from the host's config row: serial number, TV id and profile, and the
 * system loading background.
 */
public class SysConfig {
    private String sn;
    private String tvID;
    private String tvProfile;
    private String sysLoadingBgPath;

    public void init(Cursor cursor) {
        sn = column(cursor, ConfigFieldDef.KEY_SN);
        tvID = column(cursor, ConfigFieldDef.KEY_TV_ID);
        tvProfile = column(cursor, ConfigFieldDef.KEY_TV_PROFILE);
        sysLoadingBgPath = column(cursor, ConfigFieldDef.KEY_SYS_LOADING_BG);
    }

    /**
     * The text in the cursor's current row under the key's column; null when there is no such
     * column.
     */
    static String column(Cursor cursor, String key) {
        int index = cursor.getColumnIndex(key);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * The key's column as a number; 0 when it is missing or not a number.
     */
    static int intColumn(Cursor cursor, String key) {
        try {
            return Integer.parseInt(column(cursor, key).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public String getSn() {
        return sn;
    }

    public String getTvID() {
        return tvID;
    }

    public String getTvProfile() {
        return tvProfile;
    }

    public String getSysLoadingBgPath() {
        return sysLoadingBgPath;
    }
}
