/*
 * Keeps downloader albums in OfflineAlbum's table through the helper picked at construction:
 * OfflineDatabase when offline is true, WeekendDatabase otherwise. Updates go through update(),
 * which matches rows by tvQid and offline type and hands the values to helper.updateRecordsAsync.
 * Inserts, deletes and queries instead run on the calling thread against db(). Those direct calls
 * return early when db() is null, giving 0 or an empty list where a value is due. read rebuilds
 * each query row, turning null text columns into empty strings.
 */
package com.velreren.video.downloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velreren.video.database.AbstractDatabaseHelper;
import com.velreren.video.database.OfflineDatabase;
import com.velreren.video.database.WeekendDatabase;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.utils.AlbumBuilder;
import com.velreren.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloader's albums in offline.db (offline albums) or weekend.db (weekend films and the
 * record of pushed films), under the save path. Each update changes the album in memory at once
 * and in the database in the background.
 */
public class AlbumDatabase {
	private static final String TAG = "AlbumDatabase";
	private static final String PUSH_TABLE = "pushrecorder";
	/**
	 * db() asks it for the database on every call, and close() closes it.
	 */
	private final AbstractDatabaseHelper helper;

	public AlbumDatabase(Context context, String path, boolean offline) {
		helper = offline ? new OfflineDatabase(context, path) : new WeekendDatabase(context, path);
	}

	private SQLiteDatabase db() {
		return helper.getDatabase();
	}

	/**
	 * Does nothing for a null album; every row with the same tvQid and type gets the values, while
	 * rows of other types stay untouched.
	 */
	private void update(OfflineAlbum album, ContentValues values) {
		if (album != null) {
			helper.updateRecordsAsync(OfflineAlbum.TABLE_NAME, values, OfflineAlbum.TV_QID + "=? AND "
					+ OfflineAlbum.TYPE + "=?", new String[] { album.tvQid, String.valueOf(album.getOfflineType()) });
		}
	}

	/**
	 * Stores any value as its String.valueOf text, so a priority of 5 goes in as "5" and a null
	 * value as the text "null".
	 */
	private static ContentValues values(String column, Object value) {
		ContentValues values = new ContentValues();
		values.put(column, String.valueOf(value));
		return values;
	}

	/**
	 * Returns at once when the database or list is null; each album becomes its own insert, with
	 * no transaction and no check of the result.
	 */
	public void insertAlbums(List<OfflineAlbum> list) {
		SQLiteDatabase db = db();
		if (db == null || list == null) {
			return;
		}
		for (OfflineAlbum album : list) {
			ContentValues values = new ContentValues();
			values.put(OfflineAlbum.ALBUM_ID, album.vrsAlbumId);
			values.put(OfflineAlbum.TVID, album.vid);
			values.put(OfflineAlbum.PLAY_ORDER, album.order);
			// ALBUM_INFO is always left empty; the whole album goes into QP_ALBUM as JSON, and
			// read hands both back to OfflineAlbum.getOfflineAlbum.
			values.put(OfflineAlbum.ALBUM_INFO, "");
			values.put(OfflineAlbum.VRSTVID, album.getAuthVrsTvId());
			values.put(OfflineAlbum.VRSVID, album.getAuthVrsVid());
			values.put(OfflineAlbum.DEFINITE, album.getDefinite());
			values.put(OfflineAlbum.FILE_NAME, album.getFileName());
			values.put(OfflineAlbum.DOWNLOAD_LEN, album.getDonwloadLen());
			values.put(OfflineAlbum.TOTAL_LEN, album.getTotalLen());
			values.put(OfflineAlbum.PRIORITY, album.getPriority());
			values.put(OfflineAlbum.STATUS, album.mStatus);
			values.put(OfflineAlbum.TYPE, album.getOfflineType());
			values.put(OfflineAlbum.PLAY_TIME, album.playTime);
			values.put(OfflineAlbum.QVI_FILE_NAME, album.getQviFileName());
			values.put(OfflineAlbum.QVI_M3U8_PATH, album.getM3u8());
			values.put(OfflineAlbum.PATH, album.getPath());
			values.put(OfflineAlbum.QP_ID, album.qpId);
			values.put(OfflineAlbum.TV_QID, album.tvQid);
			values.put(OfflineAlbum.QP_ALBUM, AlbumBuilder.toJson(album));
			db.insert(OfflineAlbum.TABLE_NAME, null, values);
		}
	}

	public void updateStatus(OfflineAlbum album, int status) {
		if (album != null) {
			album.setStatus(status);
			update(album, values(OfflineAlbum.STATUS, status));
		}
	}

	public void updatePriority(OfflineAlbum album, int priority) {
		if (album != null) {
			album.setPriority(priority);
			update(album, values(OfflineAlbum.PRIORITY, priority));
		}
	}

	/** a resume's index is the album's new priority */
	public void updateIndex(OfflineAlbum album, int index) {
		updatePriority(album, index);
	}

	public void updateTotalSize(OfflineAlbum album, long totalSize) {
		if (album != null) {
			album.setTotalLen(totalSize);
			update(album, values(OfflineAlbum.TOTAL_LEN, totalSize));
		}
	}

	public void updateDownloadLen(OfflineAlbum album, long downloadLen) {
		if (album != null) {
			album.mDownloadLen = downloadLen;
			update(album, values(OfflineAlbum.DOWNLOAD_LEN, downloadLen));
		}
	}

	public void updateQviFileName(OfflineAlbum album, String fileName) {
		if (album != null) {
			album.setQviFilename(fileName);
			update(album, values(OfflineAlbum.QVI_FILE_NAME, fileName));
		}
	}

	public void updateFileName(OfflineAlbum album, String fileName) {
		if (album != null) {
			album.setFileName(fileName);
			update(album, values(OfflineAlbum.FILE_NAME, fileName));
		}
	}

	public void updateDefinition(OfflineAlbum album, String definite) {
		if (album != null) {
			album.setDefinite(definite);
			update(album, values(OfflineAlbum.DEFINITE, definite));
		}
	}

	public void updatePlayTime(OfflineAlbum album, int playTime) {
		if (album != null) {
			album.playTime = playTime;
			update(album, values(OfflineAlbum.PLAY_TIME, playTime));
		}
	}

	/** stores the album's ids, files, lengths and path */
	public void updateAlbum(OfflineAlbum album) {
		// Unlike the single-field updates, nothing on the album changes here; its current ids,
		// file names, total length and path are copied in one update, leaving status and priority
		// alone.
		if (album != null) {
			ContentValues values = new ContentValues();
			values.put(OfflineAlbum.VRSTVID, album.getAuthVrsTvId());
			values.put(OfflineAlbum.VRSVID, album.getAuthVrsVid());
			values.put(OfflineAlbum.FILE_NAME, album.getFileName());
			values.put(OfflineAlbum.QVI_FILE_NAME, album.getQviFileName());
			values.put(OfflineAlbum.TOTAL_LEN, album.getTotalLen());
			values.put(OfflineAlbum.PATH, album.getPath());
			update(album, values);
		}
	}

	/**
	 * Runs on the calling thread, unlike the updates, and deletes every row with the album's tvQid
	 * and type.
	 */
	public void deleteAlbum(OfflineAlbum album) {
		if (db() != null && album != null) {
			db().delete(OfflineAlbum.TABLE_NAME, OfflineAlbum.TV_QID + "=? AND " + OfflineAlbum.TYPE + "=?",
					new String[] { album.tvQid, String.valueOf(album.getOfflineType()) });
		}
	}

	public void deleteAllByType(int type) {
		if (db() != null) {
			db().delete(OfflineAlbum.TABLE_NAME, OfflineAlbum.TYPE + "=?", new String[] { String.valueOf(type) });
		}
	}

	/**
	 * The pushrecorder column vrsAlbumId receives the tvQid, which is what hasPushed looks up;
	 * rows are only ever added, so hasPushed is true once any row exists for that tvQid.
	 */
	public void markAsPushed(List<OfflineAlbum> list) {
		if (db() != null && list != null) {
			for (OfflineAlbum album : list) {
				ContentValues values = new ContentValues();
				values.put("vrsAlbumId", album.tvQid);
				values.put("playOrder", album.order);
				db().insert(PUSH_TABLE, null, values);
			}
		}
	}

	public boolean hasPushed(String tvQid) {
		return count("SELECT COUNT(*) FROM " + PUSH_TABLE + " WHERE vrsAlbumId=?", tvQid) > 0;
	}

	/**
	 * Reads the single row of the MAX aggregate through count, which returns its first column as
	 * an int.
	 */
	public int getMaxPriority(int type) {
		return count("SELECT MAX(" + OfflineAlbum.PRIORITY + ") FROM " + OfflineAlbum.TABLE_NAME + " WHERE "
				+ OfflineAlbum.TYPE + "=?", String.valueOf(type));
	}

	/**
	 * Returns 0 when there is no database or no row; the cursor is closed in the finally block
	 * even when reading fails.
	 */
	private int count(String sql, String arg) {
		if (db() == null) {
			return 0;
		}
		Cursor cursor = db().rawQuery(sql, new String[] { arg });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * SELECT_ALL: the albums of a type, by priority. SELECT_TWO_WEEK_AGO: those added more than
	 * days ago (days only counts for this query).
	 */
	public List<OfflineAlbum> queryAlbums(Constants.QueryType queryType, int type, String path) {
		// Passes 0 days, so a SELECT_TWO_WEEK_AGO query made here compares against datetime('now',
		// '-0 days'), that is now, and returns the albums stamped before it.
		return queryExpiredAlbums(queryType, type, path, 0);
	}

	public List<OfflineAlbum> queryExpiredAlbums(Constants.QueryType queryType, int type, String path, int days) {
		List<OfflineAlbum> list = new ArrayList<OfflineAlbum>();
		if (db() == null) {
			return list;
		}
		String where = OfflineAlbum.TYPE + "=?";
		String[] args = new String[] { String.valueOf(type) };
		// With days 14 the argument is "-14 days", so only rows whose TIME_STAMP is earlier than
		// fourteen days before SQLite's current UTC time are kept.
		if (queryType == Constants.QueryType.SELECT_TWO_WEEK_AGO) {
			where += " AND " + OfflineAlbum.TIME_STAMP + " < datetime('now', ?)";
			args = new String[] { String.valueOf(type), "-" + days + " days" };
		}
		// All columns, highest PRIORITY first.
		Cursor cursor = db().query(OfflineAlbum.TABLE_NAME, null, where, args, null, null,
				OfflineAlbum.PRIORITY + " DESC");
		try {
			while (cursor.moveToNext()) {
				list.add(read(cursor));
			}
		} finally {
			cursor.close();
		}
		// path only appears in this log line; it doesn't filter the query.
		LogUtils.d(TAG, "query " + queryType + " of type " + type + " in " + path + ": " + list.size());
		return list;
	}

	/**
	 * Builds the album from its info, JSON, ids, definite, priority and status, then sets the
	 * remaining columns on it.
	 */
	private static OfflineAlbum read(Cursor c) {
		OfflineAlbum album = OfflineAlbum.getOfflineAlbum(string(c, OfflineAlbum.ALBUM_INFO),
				string(c, OfflineAlbum.QP_ALBUM), string(c, OfflineAlbum.VRSTVID), string(c, OfflineAlbum.VRSVID),
				string(c, OfflineAlbum.DEFINITE), c.getInt(c.getColumnIndex(OfflineAlbum.PRIORITY)),
				c.getInt(c.getColumnIndex(OfflineAlbum.STATUS)));
		album.setFileName(string(c, OfflineAlbum.FILE_NAME));
		album.setQviFilename(string(c, OfflineAlbum.QVI_FILE_NAME));
		album.setM3u8(string(c, OfflineAlbum.QVI_M3U8_PATH));
		album.setPath(string(c, OfflineAlbum.PATH));
		album.setTotalLen(c.getLong(c.getColumnIndex(OfflineAlbum.TOTAL_LEN)));
		album.mDownloadLen = c.getLong(c.getColumnIndex(OfflineAlbum.DOWNLOAD_LEN));
		album.setOfflineType(c.getInt(c.getColumnIndex(OfflineAlbum.TYPE)));
		album.playTime = c.getInt(c.getColumnIndex(OfflineAlbum.PLAY_TIME));
		album.vrsAlbumId = string(c, OfflineAlbum.ALBUM_ID);
		return album;
	}

	/**
	 * Turns a null column into an empty string so callers never receive null.
	 */
	private static String string(Cursor c, String column) {
		String value = c.getString(c.getColumnIndex(column));
		return value == null ? "" : value;
	}

	public void close() {
		helper.close();
	}
}
