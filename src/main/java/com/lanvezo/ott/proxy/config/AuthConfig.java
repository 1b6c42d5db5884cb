package com.lanvezo.ott.proxy.config;

import android.database.Cursor;

/**
 * The user the host has signed in, from the host's config row.
 */
public class AuthConfig {
    private String userID;
    private String userAccount;

    public void init(Cursor cursor) {
        userID = SysConfig.column(cursor, ConfigFieldDef.KEY_USER_ID);
        userAccount = SysConfig.column(cursor, ConfigFieldDef.KEY_USER_ACCOUNT);
    }

    public String getUserID() {
        return userID;
    }

    public String getUserAccount() {
        return userAccount;
    }
}
