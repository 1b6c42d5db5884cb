/*
 * Opens a fresh weekend.db helper for the given base path and stores its writable database for the
 * inherited methods; close releases both and clears the helper reference.
 */
package com.velreren.video.database;

import android.content.Context;

import com.velreren.video.utils.LogUtils;

public final class WeekendDatabase extends AbstractDatabaseHelper {
	private WeekendDatabaseHelper weekendHelper = null;

	public WeekendDatabase(Context context, String path) {
		try {
			this.weekendHelper = new WeekendDatabaseHelper(context, path);
			this.database = weekendHelper.getWritableDatabase();
		} catch (Exception e) {
			LogUtils.e("WeekendDB", e.toString());
		}

	}

	@Override
	public final void close() {
		super.close();

		if (this.weekendHelper != null) {
			LogUtils.d("WeekendDB", "close weekend helper!");
			this.weekendHelper.close();
			this.weekendHelper = null;
		}
	}
}
