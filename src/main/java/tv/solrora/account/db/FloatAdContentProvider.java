/*
 * Serves one SQLite table through FloatAdDBHelper. query and update pass the caller's projection,
 * selection and arguments straight to that table, and insert and delete always throw.
 */
package tv.solrora.account.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The float-ad device row (floatad.db, float_ad_table) for the app's processes: query and update.
 */
public class FloatAdContentProvider extends ContentProvider {

    public static final String AUTHORITY = "tv.solrora.daisy.floatad";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/"
            + FloatAdDBHelper.DBFields.FloatAdTable.TABLE_NAME);

    private FloatAdDBHelper mHelper;

    @Override
    public boolean onCreate() {
        // Returning true reports the provider ready.
        mHelper = new FloatAdDBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is not examined: every query reads this table, with no grouping or having
        // clause.
        return mHelper.getReadableDatabase().query(FloatAdDBHelper.DBFields.FloatAdTable.TABLE_NAME,
                projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns the number of rows changed.
        return mHelper.getWritableDatabase().update(FloatAdDBHelper.DBFields.FloatAdTable.TABLE_NAME,
                values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // The single-item type is given for any uri.
        return "vnd.android.cursor.item/vnd." + AUTHORITY;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows can only be read and updated through this provider.
        throw new UnsupportedOperationException("the float-ad table holds one row");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("the float-ad table holds one row");
    }
}
