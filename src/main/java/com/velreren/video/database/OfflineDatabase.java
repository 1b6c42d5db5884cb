/*
 * Opens the shared offline.db helper for a base path and keeps its writable database for the
 * inherited query and write methods; close releases both.
 */
package com.velreren.video.database;

import android.content.Context;

import com.velreren.video.utils.LogUtils;

public final class OfflineDatabase extends AbstractDatabaseHelper {
	private OfflineDatabaseHelper offlineHelper = null;

	public OfflineDatabase(Context context, String path) {
		try {
			offlineHelper = OfflineDatabaseHelper.getInstance(context, path);
			database = offlineHelper.getWritableDatabase();
		} catch (Exception ex) {
			LogUtils.e("OfflineDownloadDB", ex.toString());
		}
	}

	@Override
	public final void close() {
		super.close();
		if (offlineHelper != null) {
			offlineHelper.close();
		}
	}
}
