/*
 * Defines the offline.db schema at version 3, with a single albums table, and migrates older files
 * step by step from version 1 through 2. One process-wide instance is kept, so every
 * OfflineDatabase shares the same helper and database file.
 */
package com.velreren.video.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.velreren.video.utils.LogUtils;

public final class OfflineDatabaseHelper extends SQLiteOpenHelper {

	private static OfflineDatabaseHelper instance = null;

	private OfflineDatabaseHelper(Context context, String path) {
		super(new DatabasePathContext(context, path), "offline.db", null, 3);
		int osVersion = Build.VERSION.SDK_INT;
	}

	/**
	 * Only the first call's context and path are used; later calls return that same instance
	 * whatever they pass.
	 */
	public static OfflineDatabaseHelper getInstance(Context context,
			String path) {
		if (instance == null) {
			instance = new OfflineDatabaseHelper(context, path);
		}
		return instance;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		if (db != null) {
			db.execSQL("CREATE TABLE IF NOT EXISTS albums(id INTEGER PRIMARY KEY AUTOINCREMENT ,album_mid VARCHAR(30),tvid VARCHAR(30),play_order INTEGER,album_info TEXT,vrs_tvid VARCHAR(64) null default '',vrs_vid VARCHAR(64) null default '',definite VARCHAR(10),file_name VARCHAR(1024),download_len INTEGER default 0,total_len INTEGER default 0,priority INTEGER,status INTEGER,type INTEGER,play_time INTEGER default -1,time_stamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP,qvi_name VARCHAR(1024) null default '',qvi_video_path VARCHAR(1024) null default '',path VARCHAR(1024),qp_id VARCHAR(20)  null default '',tv_qid VARCHAR(20)  null default '',qp_album TEXT  null default '')");
		}

	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {

		if (oldVersion == 1) {
			db.beginTransaction();
			try {
				LogUtils.d("Downloader", "onUpgrade---oldVersion="
						+ oldVersion + ",newVersion=" + newVersion);
				// The old table is renamed, the new one is created, and the rows are copied
				// across. The three extra empty values fill the last three columns that onCreate
				// adds: qp_id, tv_qid and qp_album.
				db.execSQL("ALTER TABLE albums RENAME TO albums_tmp");
				onCreate(db);
				db.execSQL("INSERT INTO albums SELECT *,\"\",\"\",\"\" FROM albums_tmp");
				db.execSQL("drop table if exists albums_tmp");
				db.setTransactionSuccessful();
			} catch (Exception ex) {
				LogUtils.d("Downloader", ex.toString());
			} finally {
				db.endTransaction();
			}
			// Marking the file as version 2 lets the next block continue the upgrade in the same
			// call.
			oldVersion = 2;
		}

		if (oldVersion == 2) {
			LogUtils.d("Downloader", "onUpgrade(), oldVersion=" + oldVersion
					+ ",newVersion=" + newVersion);
			db.beginTransaction();
			try {
				// Every stored album row is removed before the three columns are added.
				db.execSQL("DELETE FROM albums");
				db.execSQL("ALTER TABLE albums ADD qp_id VARCHAR(20)  null default ''");
				db.execSQL("ALTER TABLE albums ADD tv_qid VARCHAR(20)  null default ''");
				db.execSQL("ALTER TABLE albums ADD qp_album TEXT  null default ''");
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
}
