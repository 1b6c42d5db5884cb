/*
 * Wraps a SharedPreferences file: each write method commits at once, and each read method returns
 * the caller's default when the key is absent. getInstance builds a new wrapper on every call over
 * one fixed file, opened with the multi-process flag so values written in one process can be
 * reread in another.
 */
package com.velreren.report.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor = null;
	
	/**
	 * The editor is created once and reused by every put method.
	 */
	public SharedPrefs(Context context, SharedPreferences prefs) {
		this.prefs = prefs;
		this.editor = prefs.edit();
	}
	
	public static SharedPrefs getInstance(Context context){
		return new SharedPrefs(context, "LOGRECORD-PRIVATE");
	}

	public SharedPrefs(Context context, String filename) {
		this(context, context.getSharedPreferences(filename, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE));
	}

	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		// commit writes synchronously, so the value is persisted before this method returns.
		editor.commit();
	}

	public void putLong(String key, long value) {
		editor.putLong(key, value);
		editor.commit();
	}

	public void putString(String key, String filepath) {
		editor.putString(key, filepath);
		editor.commit();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	public long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}

	public String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}
}
