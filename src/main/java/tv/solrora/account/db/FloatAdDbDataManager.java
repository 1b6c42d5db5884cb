/*
 * Reads and writes the single float ad settings row through the content resolver, always selecting
 * _id equal to FloatAdDBHelper.DEFAULT_ID. The query methods open a cursor on
 * FloatAdContentProvider.CONTENT_URI, read the first row and close the cursor in finally; each
 * returns null when the cursor is null, no row matches, or an exception is caught. The update
 * methods each name one column and pass it with its value to updateData, which writes that column
 * and logs when the changed row count is not 1.
 */
package tv.solrora.account.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import cn.com.dragontec.smartlog.SmartLog;

/**
 * 悬浮广告数据库管理类
 */

public class FloatAdDbDataManager {
    private static final String TAG = "FloatAdvertisement";

    /**
     * Uses a null projection so FloatAdDbData finds all five columns; a stored empty string comes
     * back as empty, not null.
     */
    public static FloatAdDbData queryData(@NonNull Context context) {
        Cursor cursor = null;
        FloatAdDbData dbData = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(FloatAdContentProvider.CONTENT_URI,
                    null, FloatAdDBHelper.DBFields.FloatAdTable._ID + "=" + FloatAdDBHelper.DEFAULT_ID, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    dbData = new FloatAdDbData(cursor);
                }
            } else {
                SmartLog.debugLog(TAG, "queryData error");
            }
        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed here on every path, including after a caught exception, so no
            // open cursor outlives the call.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return dbData;
    }

    /**
     * Projects only device_token, so null means no row, a null cursor or a caught exception, while
     * an unset token reads as the seeded empty string.
     */
    public static String queryDeviceToken(@NonNull Context context) {
        Cursor cursor = null;
        String deviceToken = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(FloatAdContentProvider.CONTENT_URI,
                    new String[]{FloatAdDBHelper.DBFields.FloatAdTable.DEVICE_TOKEN},
                    FloatAdDBHelper.DBFields.FloatAdTable._ID + "=" + FloatAdDBHelper.DEFAULT_ID, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    deviceToken = cursor.getString(cursor.getColumnIndex(FloatAdDBHelper.DBFields.FloatAdTable.DEVICE_TOKEN));
                }
            } else {
                SmartLog.debugLog(TAG, "queryDeviceToken error");
            }
        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return deviceToken;
    }

    /**
     * Mirrors queryDeviceToken for the access_token column; null again means the row could not be
     * read.
     */
    public static String queryAccessToken(@NonNull Context context) {
        Cursor cursor = null;
        String accessToken = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(FloatAdContentProvider.CONTENT_URI,
                    new String[]{FloatAdDBHelper.DBFields.FloatAdTable.ACCESS_TOKEN},
                    FloatAdDBHelper.DBFields.FloatAdTable._ID + "=" + FloatAdDBHelper.DEFAULT_ID, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    accessToken = cursor.getString(cursor.getColumnIndex(FloatAdDBHelper.DBFields.FloatAdTable.ACCESS_TOKEN));
                }
            } else {
                SmartLog.debugLog(TAG, "queryAccessToken error");
            }
        } catch (RuntimeException re) {
            re.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return accessToken;
    }

    /**
     * Each of these wrappers fixes one column name, so updateData only ever receives one of the
     * five FloatAdTable column names.
     */
    public static void updateSnData(@NonNull Context context, @NonNull String value) {
        updateData(context, FloatAdDBHelper.DBFields.FloatAdTable.SN, value);
    }

    public static void updateAccessTokenData(@NonNull Context context, @NonNull String value) {
        updateData(context, FloatAdDBHelper.DBFields.FloatAdTable.ACCESS_TOKEN, value);
    }

    public static void updateDeviceTokenData(@NonNull Context context, @NonNull String value) {
        updateData(context, FloatAdDBHelper.DBFields.FloatAdTable.DEVICE_TOKEN, value);
    }

    public static void updateApiDomainData(@NonNull Context context, @NonNull String value) {
        updateData(context, FloatAdDBHelper.DBFields.FloatAdTable.API_DOMAIN, value);
    }

    public static void updateProvincePyData(@NonNull Context context, @NonNull String value) {
        updateData(context, FloatAdDBHelper.DBFields.FloatAdTable.PROVINCE_PY, value);
    }

    /**
     * The parameter named table carries a column name; only that column of row 1 is changed and
     * the other columns keep their values.
     */
    private static void updateData(@NonNull Context context, @NonNull String table, @NonNull String value) {
        try {
            ContentValues values = new ContentValues();
            values.put(table, value);
            int result = context.getContentResolver().update(FloatAdContentProvider.CONTENT_URI,
                    values, FloatAdDBHelper.DBFields.FloatAdTable._ID + "=" + FloatAdDBHelper.DEFAULT_ID, null);
            // A count of 0, as when no row has _id 1, is only logged; callers get no return value
            // to detect it.
            if (result != 1) {
                SmartLog.debugLog(TAG, "updateData error" + " key:" + table);
            }
        } catch (Exception e) {
            SmartLog.errorLog(TAG, "updateData error", e);
        }
    }

}
