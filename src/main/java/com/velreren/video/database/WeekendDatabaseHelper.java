/*
 * Defines weekend.db at version 2, with an albums table matching the offline schema plus a
 * pushrecorder table, and upgrades version 1 files. Unlike the offline helper, it is not a
 * singleton, so each WeekendDatabase builds its own helper.
 */
package com.velreren.video.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.velreren.video.utils.LogUtils;

public final class WeekendDatabaseHelper extends SQLiteOpenHelper {

	public WeekendDatabaseHelper(Context context,String path) {
		super(new DatabasePathContext(context,path), "weekend.db", null, 2);
		int osVersion = Build.VERSION.SDK_INT;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		if (db != null) {
			db.execSQL("CREATE TABLE IF NOT EXISTS albums(id INTEGER PRIMARY KEY AUTOINCREMENT ,album_mid VARCHAR(30),tvid VARCHAR(30),play_order INTEGER,album_info TEXT,vrs_tvid VARCHAR(64) null default '',vrs_vid VARCHAR(64) null default '',definite VARCHAR(10),file_name VARCHAR(1024),download_len INTEGER default 0,total_len INTEGER default 0,priority INTEGER,status INTEGER,type INTEGER,play_time INTEGER default -1,time_stamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP,qvi_name VARCHAR(1024) null default '',qvi_video_path VARCHAR(1024) null default '',path VARCHAR(1024),qp_id VARCHAR(20)  null default '',tv_qid VARCHAR(20)  null default '',qp_album TEXT  null default '')");
			// pushrecorder pairs a vrsAlbumId with a playOrder, keyed by an autoincrement id.
			db.execSQL("CREATE TABLE IF NOT EXISTS pushrecorder(id INTEGER PRIMARY KEY AUTOINCREMENT ,vrsAlbumId VARCHAR(30),playOrder INTEGER)");
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		if (oldVersion == 1) {
			db.beginTransaction();
			try {
				// This uses the same rename, recreate and copy steps as the offline helper. Here
				// onCreate also creates pushrecorder, and the three empty values fill qp_id,
				// tv_qid and qp_album.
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
			oldVersion = 2;
		}

		// Unlike the offline upgrade, existing album rows are kept while the three columns are
		// added.
		if (oldVersion == 2) {
			LogUtils.d("Downloader", "onUpgrade(), oldVersion=" + oldVersion
					+ ",newVersion=" + newVersion);
			db.beginTransaction();
			try {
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
