/*
 * Maps multiscreen configuration key names to integer indexes 0 to 8 through getIndexWithValue.
 * The private KEY_ constants hold the indexes, and the public strings are the accepted names, one
 * per index.
 */
package com.lanvezo.ott.defines;

import android.text.TextUtils;

public class MultiScreenDefine {
    /**
     * Indexes run contiguously from 0 to 8, so they can serve as array positions. A new key needs
     * its own index and a matching branch in getIndexWithValue.
     */
    private final static int KEY_IS_FORCE_LOCAL = 0;
    private final static int KEY_SUPPORT_MULTISCREEN = 1;
    private final static int KEY_HISFAV_URL = 2;
    private final static int KEY_FAVHIS_MD5KEY = 3;
    private final static int KEY_XMPP_SERVER_URL = 4;
    private final static int KEY_XMPP_SERVER_NAME = 5;
    private final static int KEY_PHONE_APP_ADDR = 6;
    private final static int KEY_XMPP_CONFIG = 7;
    private final static int KEY_FORCE_LOCAL_HISFAV_CONFIG = 8;

    public static final String getLocalConfigMethod = "getLocalConfig";
    public static final String FORCE_USE_LOCAL_CONFIG = "ForceUseLocal";
    public static final String MODULE_SUPPORT_MULTISCREEN = "SupportMultiScreen";
    public static final String MODULE_FAVHIS_URL = "HisAndFavSrvAddress";
    public static final String MODULE_FAVHIS_MD5KEY = "HisAndFasUdsMd5Key";
    public static final String MODULE_XMPP_SERVER = "XMPPSrvAddress";
    public static final String MODULE_XMPP_SERVER_NAME = "XMPPSrvName";
    public static final String MODULE_PHONE_APP_ADDR = "BestvPhoneAppAddress";
    public static final String MODULE_XMPP_CONFIG = "XMPPConfig";
    public static final String FORCE_USE_LOCAL_HISFAV_CONFIG = "CloudHisFav";

    /**
     * Returns -1 for null, empty or unrecognised input; TextUtils.isEmpty treats null as empty.
     * Matching is exact and case-sensitive: "XMPPSrvName" gives 5, while "xmppsrvname" gives -1.
     * The names are all distinct, so the order of the branches does not change any result.
     */
    public static int getIndexWithValue(String value) {
        int index = -1;

        if (!TextUtils.isEmpty(value)) {
            if (MODULE_FAVHIS_MD5KEY.equals(value)) {
                index = KEY_FAVHIS_MD5KEY;
            } else if (MODULE_FAVHIS_URL.equals(value)) {
                index = KEY_HISFAV_URL;
            } else if (MODULE_PHONE_APP_ADDR.equals(value)) {
                index = KEY_PHONE_APP_ADDR;
            } else if (MODULE_XMPP_SERVER_NAME.equals(value)) {
                index = KEY_XMPP_SERVER_NAME;
            } else if (MODULE_XMPP_SERVER.equals(value)) {
                index = KEY_XMPP_SERVER_URL;
            } else if (FORCE_USE_LOCAL_CONFIG.equals(value)) {
                index = KEY_IS_FORCE_LOCAL;
            } else if (MODULE_SUPPORT_MULTISCREEN.equals(value)) {
                index = KEY_SUPPORT_MULTISCREEN;
            } else if (MODULE_XMPP_CONFIG.equals(value)) {
                index = KEY_XMPP_CONFIG;
            } else if (FORCE_USE_LOCAL_HISFAV_CONFIG.equals(value)){
                index = KEY_FORCE_LOCAL_HISFAV_CONFIG;
            }
        }

        return index;
    }
}
