/*
 * Copies the five text columns of the cursor's current row into public fields. The cursor must
 * already be positioned on a row and include all five columns; queryData passes a null projection,
 * so every column is present.
 */
package tv.solrora.account.db;

import android.database.Cursor;

public class FloatAdDbData {
    public String sn;
    public String accessToken;
    public String deviceToken;
    public String apiDomain;
    public String provincePy;

    public FloatAdDbData(Cursor cursor) {
        sn = cursor.getString(cursor.getColumnIndex(FloatAdDBHelper.DBFields.FloatAdTable.SN));
        accessToken = cursor.getString(cursor.getColumnIndex(FloatAdDBHelper.DBFields.FloatAdTable.ACCESS_TOKEN));
        deviceToken = cursor.getString(cursor.getColumnIndex(FloatAdDBHelper.DBFields.FloatAdTable.DEVICE_TOKEN));
        apiDomain = cursor.getString(cursor.getColumnIndex(FloatAdDBHelper.DBFields.FloatAdTable.API_DOMAIN));
        provincePy = cursor.getString(cursor.getColumnIndex(FloatAdDBHelper.DBFields.FloatAdTable.PROVINCE_PY));
    }
}
