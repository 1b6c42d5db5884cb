/*
 * Gathers constants shared across the program: buffer and timeout sizes, millisecond and byte unit
 * factors, separators and a scheme prefix, key strings for properties and preferences, mode and
 * message-target codes, target OEM identifier strings, and Android content provider authorities
 * with the content URIs built from them. Every field is public static final and there are no
 * methods, so nothing here holds state or needs a call order. Each URI field joins the content
 * scheme prefix to one authority, so editing an authority also changes its URI.
 */
package com.lanvezo.ott.defines;

/**
 * common define constants
 */
public class Define {

    //默认内存块大小
    public static final int DEFAULT_READ_BUF_SIZE = 1024 * 1024;
    //默认内存行块大小
    public static final int DEFAULT_READ_LINE_BUF_SIZE = 1024;
    //默认http的超时
    public static final int HTTP_DEF_TIMEOUT = 30000;

    //时间相关的常量
    public static final int MilliSecPerDay = 1000 * 60 * 60 * 24;
    /**
     * Hour is 1000 × 60 × 60 = 3,600,000 and minute is 60,000. The day factor above is 86,400,000,
     * which fits in an int, but multiplying it by an int day count overflows from 25 days on: 25 ×
     * 86,400,000 = 2,160,000,000 exceeds Integer.MAX_VALUE (2,147,483,647). Callers should widen
     * to long before multiplying.
     */
    public static final int MilliSecPerHour = 1000 * 60 * 60;
    public static final int MilliSecPerMin = 1000 * 60;

    //每M字节数
    public static final int BytePerM = 1024*1024;

    /**
     * A charset name string, usable wherever a Java API takes the name rather than a Charset.
     * FILE_SEPARATOR below is a fixed forward slash, whatever the host file system's separator is.
     */
    public static final String UTF_8 = "UTF-8";
    public static final String FILE_SEPARATOR = "/";
    /**
     * Joins key=value pairs in a query string, e.g. a=1 and b=2 give a=1&b=2.
     */
    public static final String PARAM_SEPARATOR = "&";

    /**
     * The scheme prefix already ends in the double slash, so a host is appended directly; adding
     * another slash would yield three.
     */
    public static final String HTTP_PROTOCOL = "http://";

    /**
     * These are key strings that values are looked up by, not paths themselves. Lookups must match
     * them exactly, case and spelling included.
     */
    public static final String PROP_UPGRADE_PATH = "BESTV_UPGRADE_PATH";
    public static final String PROP_CONF_PATH = "BESTV_CONF_PATH";
    public static final String PROP_DATA_PATH = "BESTV_DATA_PATH";
    public static final String PROP_IMAGE_PATH = "BESTV_IMAGE_PATH";
    public static final String PROP_LOADING_PATH = "BESTV_LOADING_PATH";
    public static final String PROP_POWE_ON_PATH = "BESTV_POWE_ON_PATH";
    public static final String PROP_SYS_ENV = "BESTV_SYS_ENV";

    /**
     * Preference-related name strings; like the property keys, they only work as exact string
     * matches.
     */
    public static final String LOG_SWITCH_PREFER_NAME = "LOG_SWITCH_PREFER";
    public static final String PREFER_LOG_SWITCH = "LOG_SWITCH";
    public static final String PREFER_DEBUG_LOG_SWITCH = "DEBUG_LOG_SWITCH";

    public static final String KEY_LAST_FIRMWARE_VERSION = "MS_LAST_FIRMWARE_VERSION";

    /**
     * Mode codes are 0, 1 and 10, not a contiguous range, so compare against these constants
     * rather than testing bounds.
     */
    public static final int OTT_MODE_FULL_SYS = 0;
    public static final int OTT_MODE_FULL_SW = 1;
    public static final int OTT_MODE_INSIDE_LITE = 10;

    /**
     * Only 1 and 2 are defined; 0 matches neither target mode.
     */
    public static final int WEB_MESSAGE_TARGET_MODE_START_APK = 1;
    public static final int WEB_MESSAGE_TARGET_MODE_LOAD_URL = 2;

    // TargetOem - BesTV
    public static final String TARGET_OEM_SHDX = "SHDX";
    /**
     * The identifier strings are distinct and upper case. String.equals is case-sensitive, so
     * input in another case matches none of them.
     */
    public static final String TARGET_OEM_AHYD = "AHYD";
    public static final String TARGET_OEM_FJDX = "FJDX";
    public static final String TARGET_OEM_AHDX = "AHDX";
    public static final String TARGET_OEM_ZXJC = "ZXJC";
    public static final String TARGET_OEM_GZDX = "GZDX";
    public static final String TARGET_OEM_GDYD = "GDYD";
    public static final String TARGET_OEM_CQDX = "CQDX";
    public static final String TARGET_OEM_SDYD = "SDYD";
    public static final String TARGET_OEM_GZJD = "GZJD";
    public static final String TARGET_OEM_CSGAN = "CSGAN";
    public static final String TARGET_OEM_BDBF = "BDBF";
    public static final String TARGET_OEM_JSYD = "JSYD";
    public static final String TARGET_OEM_SHLT = "SHLT";
    public static final String TARGET_OEM_HBYD = "HBYD";
    public static final String TARGET_OEM_B2C = "B2C";
    public static final String TARGET_OEM_JLLT = "JLLT";
    public static final String TARGET_OEM_HBLT = "HBLT";
    public static final String TARGET_OEM_SDLT = "SDLT";
    public static final String TARGET_OEM_HUNYX = "HUNYX";
    public static final String TARGET_OEM_BJGH = "BJGH";
    public static final String TARGET_OEM_FJYD = "FJYD";
    public static final String TARGET_OEM_GST = "GST";
    public static final String TARGET_OEM_GAIKKO = "GAIKKO";
    public static final String TARGET_OEM_YCXH = "YCXH";
    public static final String TARGET_OEM_HLJG = "HLJG";
    public static final String TARGET_OEM_TELECOMM = "TELECOMM";
    public static final String TARGET_OEM_SHYD = "SHYD";
    public static final String TARGET_OEM_ZJYD = "ZJYD";
    public static final String TARGET_OEM_KONKA = "KONKA";
    public static final String TARGET_OEM_SDYDZTE = "SDYDZTE";
    public static final String TARGET_OEM_SXYD = "SXYD";
    public static final String TARGET_OEM_QHLT = "QHLT";
    public static final String TARGET_OEM_SHCK = "SHCK";
    public static final String TARGET_OEM_LNYD = "LNYD";
    public static final String TARGET_OEM_CANADA = "CANADA";
    public static final String TARGET_OEM_SHARP = "SHARP";
    public static final String TARGET_OEM_XLHZ = "XLHZ";
    public static final String TARGET_OEM_GZZQ = "GZZQ";
    public static final String TARGET_OEM_HWRY = "HWRY";
    public static final String TARGET_OEM_JSDX = "JSDX";
    public static final String TARGET_OEM_YDJD = "YDJD";

    //shanghai cdn token name
    public static final String SHDX_CDN_TOKEN_FILE = "CDNToken.txt";
    
    // TargetOem - inside mode
    public static final String TARGET_OEM_INSIDE_B2C = "EMBED";
    

    /**
     * Android content URI scheme; each PROVIDER_ URI below is this prefix followed directly by one
     * authority.
     */
    public static final String PROVIDER_PRE = "content://";
    public static final String PROVIDER_AUTHORITIES_WEATHER = "com.lanvezo.ott.provider.weather";
    public static final String PROVIDER_AUTHORITIES_USER = "com.lanvezo.ott.provider.user";
    public static final String PROVIDER_AUTHORITIES_CONFIG = "com.lanvezo.ott.provider.config";
    public static final String PROVIDER_AUTHORITIES_MESSAGE = "com.lanvezo.ott.provider.message";
    public static final String PROVIDER_AUTHORITIES_FAVORITE = "com.lanvezo.ott.provider.favorite";
    public static final String PROVIDER_AUTHORITIES_BOOKMARK = "com.lanvezo.ott.provider.bookmark";
    public static final String PROVIDER_AUTHORITIES_PARENTAL = "com.lanvezo.ott.provider.parentalcontrols";
    public static final String PROVIDER_AUTHORITIES_MODULE = "com.lanvezo.ott.provider.module";
    public static final String PROVIDER_AUTHORITIES_AUTH = "com.lanvezo.ott.provider.auth";
    public static final String PROVIDER_AUTHORITIES_AUTHEN = "com.lanvezo.ott.provider.authen";
    /**
     * Some authorities here do not share the "com.lanvezo.ott.provider." prefix, so none may be
     * derived from a shared prefix.
     */
    public static final String PROVIDER_AUTHORITIES_APPS = "com.lanvezo.ott.appprovider";
    public static final String PROVIDER_AUTHORITIES_BEANS_UPGRADE = "com.lanvezo.ott.beansupgrade.provider";
    public static final String PROVIDER_AUTHORITIES_INSIDE_UPGRADE = "com.lanvezo.ott.inside.upgrade.provider";
    public static final String PROVIDER_AUTHORITIES_SYS_PROPERTIES = "com.lanvezo.ott.provider.sysprop";
    public static final String PROVIDER_AUTHORITIES_UPGRADE = "com.lanvezo.ott.upgradeprovider";
    public static final String PROVIDER_AUTHORITIES_LOCAL_MULTISCREEN_CONFIG = "com.lanvezo.ott.provider.multiscreenconfig";

    /**
     * Both operands are compile-time constants, so each URI is itself a constant expression. The
     * compiler evaluates it and copies the result into every class that reads it.
     */
    public static final String PROVIDER_WEATHER = PROVIDER_PRE + PROVIDER_AUTHORITIES_WEATHER;
    public static final String PROVIDER_USER = PROVIDER_PRE + PROVIDER_AUTHORITIES_USER;
    public static final String PROVIDER_BOOKMARK = PROVIDER_PRE + PROVIDER_AUTHORITIES_BOOKMARK;
    public static final String PROVIDER_CONFIG = PROVIDER_PRE + PROVIDER_AUTHORITIES_CONFIG;
    public static final String PROVIDER_FAVORITE = PROVIDER_PRE + PROVIDER_AUTHORITIES_FAVORITE;
    public static final String PROVIDER_MESSAGE = PROVIDER_PRE + PROVIDER_AUTHORITIES_MESSAGE;
    public static final String PROVIDER_PARENTAL = PROVIDER_PRE + PROVIDER_AUTHORITIES_PARENTAL;
    public static final String PROVIDER_MODULE = PROVIDER_PRE + PROVIDER_AUTHORITIES_MODULE;
    public static final String PROVIDER_AUTH = PROVIDER_PRE + PROVIDER_AUTHORITIES_AUTH;
    public static final String PROVIDER_AUTHEN = PROVIDER_PRE + PROVIDER_AUTHORITIES_AUTHEN;
    public static final String PROVIDER_APPS = PROVIDER_PRE + PROVIDER_AUTHORITIES_APPS;
    public static final String PROVIDER_BEANS_UPGRADE = PROVIDER_PRE + PROVIDER_AUTHORITIES_BEANS_UPGRADE;
    public static final String PROVIDER_INSIDE_UPGRADE = PROVIDER_PRE + PROVIDER_AUTHORITIES_INSIDE_UPGRADE;
    public static final String PROVIDER_SYS_PROPERTIES = PROVIDER_PRE + PROVIDER_AUTHORITIES_SYS_PROPERTIES;
    public static final String PROVIDER_UPGRADE = PROVIDER_PRE + PROVIDER_AUTHORITIES_UPGRADE;
    public static final String PROVIDER_LOCAL_MULTISCREEN_CONFIG = PROVIDER_PRE + PROVIDER_AUTHORITIES_LOCAL_MULTISCREEN_CONFIG;

    /**
     * As a constant String, this value is copied into each reading class at compile time. A caller
     * compiled against an older copy of this class keeps reporting the value it was built with.
     */
    public static final String FW_JAR_VERSION = "2.6.45";
}
