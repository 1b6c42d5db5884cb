package com.lanvezo.ott.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the TV system's own config providers (com.lanvezo.ott.provider.config,
 * .multiscreenconfig and .sysprop), which belong to the host and can't be had. Each instance
 * serves one authority as one row of named values: insert and update merge the values given into
 * the row (and tell observers), query gives the row with the asked columns (all when none are
 * asked), and call gives the row as a Bundle. Register it for an authority, e.g. with
 * Robolectric.setupContentProvider.
 */
public class HostConfigProvider extends ContentProvider {
    private final Map<String, String> row = new LinkedHashMap<String, String>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        String[] columns = projection != null ? projection : row.keySet().toArray(new String[0]);
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            values[i] = row.get(columns[i]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(values);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        synchronized (this) {
            for (String key : values.keySet()) {
                row.put(key, values.getAsString(key));
            }
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> value : row.entrySet()) {
            bundle.putString(value.getKey(), value.getValue());
        }
        return bundle;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
