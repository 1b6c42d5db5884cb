/*
 * Wraps one Android SharedPreferences file, committing every write immediately through a single
 * editor made at construction and reading values with caller-supplied defaults.
 */
package com.velreren.reportold.file;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor = null;
    public SharedPrefs(Context context, SharedPreferences sp){
        prefs = sp;
        editor = prefs.edit();
    }
    public static SharedPrefs getDefault(Context context){
        // Each call builds a new wrapper and editor over the same named file; LogManager calls
        // this on every flag read and write.
        return new SharedPrefs(context, "LOGRECORD-PRIVATE");
    }
    public SharedPrefs(Context context, String sprefName){
        // Private mode keeps the file to this app, and the multi-process flag asks the platform to
        // reload it when another process changed it.
        this(context, context.getSharedPreferences(sprefName, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE));
    }
    public void setBoolean(String key, boolean value){
        editor.putBoolean(key, value);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }
    public void setLong(String key, long value){
        editor.putLong(key, value);
        editor.commit();
    }
    public void setString(String key, String value){
        editor.putString(key, value);
        editor.commit();
    }
    public boolean getBoolean(String key, boolean defaultValue){
        return prefs.getBoolean(key, defaultValue);
    }
    public long getLong(String key, long defaultValue){
        return prefs.getLong(key, defaultValue);
    }
    public String getString(String key, String defaultValue){
        return prefs.getString(key, defaultValue);
    }
}
