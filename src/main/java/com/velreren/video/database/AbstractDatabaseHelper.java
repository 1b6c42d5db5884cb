/*
 * Wraps a SQLiteDatabase that a subclass opens and stores in the database field, and offers raw
 * queries plus fire-and-forget writes on AsyncTask background threads. Writes pass through
 * DbWriteTask or DbUpdateTask into the synchronized execSql or updateRecords. Those two methods
 * share the helper's lock with rawQuery, so none of the three run against the database at the same
 * time. Every failure, including a null database, is only logged, so callers get no error back.
 */
package com.velreren.video.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.velreren.video.utils.LogUtils;

/**
 * 对sqliteopenhelper进行包装
 * 
 * 
 */
public abstract class AbstractDatabaseHelper {
	/**
	 * Stays null until a subclass constructor opens it, and becomes null again after close; every
	 * method checks for null before using it.
	 */
	protected SQLiteDatabase database = null;


	public final SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * Runs whatever SQL it is given, not only deletes, and returns before the statement has
	 * executed.
	 */
	public final void deleteAlbum(String sql) {
		LogUtils.i("DownloadDBHelper", "delete album.");
		new DbWriteTask().execute(sql);
	}

	public final void updateAlbum(String sql) {
		LogUtils.i("DownloadDBHelper", "update album.");
		new DbWriteTask().execute(sql);
	}

	/**
	 * The arguments are packed into an Object array in the order that DbUpdateTask unpacks and
	 * casts them.
	 */
	public final void updateRecordsAsync(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		new DbUpdateTask().execute(table, values, whereClause, whereArgs);
	}

	/**
	 * Returns null when the database is closed or the query throws; otherwise the caller owns the
	 * cursor and must close it.
	 */
	public final synchronized Cursor rawQuery(String sql) {
		Cursor cursor = null;
		if (database == null) {
			LogUtils.d("DownloadDBHelper", "rawQuery---db is null!");
		} else {
			try {
				cursor = database.rawQuery(sql, null);
			} catch (Exception e) {
				LogUtils.e("DownloadDBHelper", e.toString());
			}

		}

		return cursor;
	}

	public void close() {
		if (this.database != null) {
			this.database.close();
			this.database = null;
		}
	}

	private synchronized void execSql(String sql) {
		try {
			LogUtils.d("DownloadDBHelper", "writeDB--sql--" + sql);
			if (database == null) {
				LogUtils.e("DownloadDBHelper",
						"writeDB-----database object is null.");
			} else {
				database.execSQL(sql);
			}
		} catch (SQLException sqlex) {
			LogUtils.e("DownloadDBHelper", "writeDB----" + sqlex.toString());
		} catch (Exception e) {
			LogUtils.e("DownloadDBHelper", "writeDB----" + e.toString());
		}
	}

	private synchronized void updateRecords(String table, ContentValues values,
			String whereClause, String[] whereArgs) {
		if (database == null) {
			LogUtils.e("DownloadDBHelper", "updateDB---db is null!");
		} else {
			try {
				database.update(table, values, whereClause, whereArgs);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return;
	}

	public final class DbWriteTask extends AsyncTask<String, Void, Object> {

		@Override
		protected final Object doInBackground(String... paramArrayOfString) {
			long start = System.currentTimeMillis();
			execSql((String) paramArrayOfString[0]);
			LogUtils.i("DownloadDBHelper",
					"supend "+(System.currentTimeMillis()-start)+" ms when updaing database.");
			return null;
		}

	}

	public final class DbUpdateTask extends AsyncTask<Object, Void, Object> {

		@Override
		protected final Object doInBackground(Object[] params) {
			String table = (String) params[0];
			ContentValues values = (ContentValues) params[1];
			String whereClause = (String) params[2];
			String[] whereArgs = (String[]) params[3];

			updateRecords(table, values, whereClause, whereArgs);

			return null;
		}

	}
}
