/*
 * Redirects database file locations to a directory the caller chooses, so an SQLiteOpenHelper
 * built on this context keeps its file under basePath/offline_database. Both open methods resolve
 * the file through getDatabasePath and open it directly.
 */
package com.velreren.video.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.velreren.video.utils.LogUtils;

import java.io.File;
import java.io.IOException;

public final class DatabasePathContext extends ContextWrapper {
	private String basePath = "";

	public DatabasePathContext(Context base, String path) {
		super(base);
		this.basePath = path;
	}

	@Override
	public final File getDatabasePath(String name) {
		LogUtils.d("DatabaseContext", "path=" + this.basePath);
		// For basePath "/sdcard/app" and name "offline.db", this gives
		// "/sdcard/app/offline_database/offline.db".
		String dbDir = this.basePath + "/offline_database";
		String dbPath = dbDir + "/" + name;// 数据库路径

		File dirFile = new File(dbDir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		boolean isFileCreateSuccess = false;
		File dbFile = new File(dbPath);
		// A missing file is created empty here; if createNewFile returns false or throws, the
		// method returns null.
		if (!dbFile.exists()) {
			try {
				isFileCreateSuccess = dbFile.createNewFile();
			} catch (IOException ioex) {
				LogUtils.e("DatabaseContext", ioex.toString());
			}
		} else {
			isFileCreateSuccess = true;
		}

		if (isFileCreateSuccess) {
			return dbFile;
		} else {
			return null;
		}
	}

	@Override
	public final SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory) {
		// The mode and factory arguments are not used, and the file is opened with no cursor
		// factory.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				getDatabasePath(name), null);
		return database;
	}

	@Override
	public final SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
		LogUtils.d("DatabaseContext", getDatabasePath(name));
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
				getDatabasePath(name), null);// 创建打开或创建数据库，返回SQLiteDatabase类
		return database;
	}
}
