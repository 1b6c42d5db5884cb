/*
 * Creates and seeds a one-table SQLite database for float ad settings. On first creation it builds
 * the table, where every text column is NOT NULL, then inserts a single row with _id 1 and empty
 * strings. Callers read and update that row by DEFAULT_ID, so the seed row is what lets those
 * updates find a row to change. The column names live in the nested DBFields.FloatAdTable
 * interface, which inherits _ID from BaseColumns.
 */
package tv.solrora.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import cn.com.dragontec.smartlog.SmartLog;
import tv.solrora.account.db.FloatAdDBHelper.DBFields.FloatAdTable;

/**
 * 悬浮广告内容
 */
public class FloatAdDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "FloatAdvertisement";
    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "floatad.db";

    /**
     * Names are wrapped in single quotes, and _id is INTEGER PRIMARY KEY, so the seed row's id is
     * also its rowid.
     */
    private static final String CREATE_FLOAT_AD_TABLE = "CREATE TABLE IF NOT EXISTS '" + FloatAdTable.TABLE_NAME + "' ("
                                                        + "'" + FloatAdTable._ID + "' INTEGER PRIMARY KEY NOT NULL, "
                                                        + "'" + FloatAdTable.SN + "' TEXT NOT NULL, "
                                                        + "'" + FloatAdTable.ACCESS_TOKEN + "' TEXT NOT NULL, "
                                                        + "'" + FloatAdTable.DEVICE_TOKEN + "' TEXT NOT NULL, "
                                                        + "'" + FloatAdTable.API_DOMAIN + "' TEXT NOT NULL, "
                                                        + "'" + FloatAdTable.PROVINCE_PY + "' TEXT NOT NULL"
                                                        + ")";

    public FloatAdDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table must exist before initDbData inserts into it, so this order cannot be swapped.
        db.execSQL(CREATE_FLOAT_AD_TABLE);
        initDbData(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Empty strings, not nulls, are stored because each text column is NOT NULL; if _id 1 already
     * existed, insert would return -1 rather than add a second row.
     */
    private void initDbData(SQLiteDatabase database) {
        SmartLog.debugLog(TAG, "initDbData");
        ContentValues contentValues = new ContentValues();
        contentValues.put(FloatAdTable._ID, 1);
        contentValues.put(FloatAdTable.SN, "");
        contentValues.put(FloatAdTable.ACCESS_TOKEN, "");
        contentValues.put(FloatAdTable.DEVICE_TOKEN, "");
        contentValues.put(FloatAdTable.API_DOMAIN, "");
        contentValues.put(FloatAdTable.PROVINCE_PY, "");
        database.insert(FloatAdTable.TABLE_NAME, null, contentValues);
    }

    /**
     * Must equal the _id value 1 written by initDbData, since every lookup and update selects on
     * it.
     */
    public static final int DEFAULT_ID = 1;

    public interface DBFields {
        //数据表
        interface FloatAdTable extends BaseColumns {
            String TABLE_NAME = "float_ad_table";    //表名

            //具体字段
            String SN = "sn";
            String ACCESS_TOKEN = "access_token";
            String DEVICE_TOKEN = "device_token";
            String API_DOMAIN = "api_domain";
            String PROVINCE_PY = "province_py";
        }
    }
}
