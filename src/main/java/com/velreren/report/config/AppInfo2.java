/*
 * Stores and reads the size limits and a timeout used for log recording, all kept in one
 * SharedPrefs instance held in the static settings field. Setters take megabytes or kilobytes and
 * shift them into bytes before storing. Getters return the stored value, or a fixed default when
 * the key is absent. Every accessor goes through getSettings first, so the Context passed on the
 * first call decides which SharedPrefs instance all later calls use. Setters are instance methods
 * reached through getInstance; getters are static.
 */
package com.velreren.report.config;

import android.content.Context;
import android.util.Log;

import com.velreren.report.util.SharedPrefs;

public class AppInfo2 {
	/**
	 * Created eagerly and returned by getInstance; the object holds no state of its own.
	 */
	private static AppInfo2 sInstance = new AppInfo2();
	
    private static final String KEY_RECORD_TIMEOUT = "record_timeout";
    /**
     * Each accessor reassigns this with the result of getSettings, which only creates the instance
     * while it is still null.
     */
    public static SharedPrefs settings = null;
	private static final String KEY_RECORD_FILE_MAXSIZE="record_file_maxsize";
	private static final String KEY_LOGCAT_UPLOAD_RECORD_MAXSIZE="logcat_upload_record_maxsize";
	private static final String KEY_IQIYI_UPLOAD_RECORD_MAXSIZE="iqiyi_upload_record_maxsize";
	private static final String KEY_EACH_RECORD_FILE_MAXSIZE = "each_record_file_maxsize";
	private static final String KEY_TRACE_UPLOAD_RECORD_MAXSIZE="trace_upload_record_maxsize";
	private static long logcatUploadMaxSize = 0;
	private static long iqiyiUploadMaxSize = 0;
    public static AppInfo2 getInstance() {
        return sInstance;
    }
    
    /**
     * FileLogWriter.appendToLog rotates a record file once its length reaches this value.
     */
    public static long getEachRecordFileMaxSize(Context context) {
        settings = getSettings(context);
		return settings.getLong(KEY_EACH_RECORD_FILE_MAXSIZE, 10*1024*1024);//默认10M
    }
    public void setEachRecordFileMaxSize(Context context, long maxsize) {
    	// Two 10-bit shifts multiply by 1048576, so 5 is stored as 5242880 bytes; inputs of 2^43
    	// or more overflow the long.
    	maxsize = (maxsize << 10) << 10;//转换MB为byte
    	settings = getSettings(context);
        settings.putLong(KEY_EACH_RECORD_FILE_MAXSIZE, maxsize);
    }
    
    /**
     * Reads the key that setRecordFileMaxSize writes, and falls back to 31457280 bytes when it is
     * absent.
     */
    public static long getMinFreeSize(Context context) {
        settings = getSettings(context);
		return settings.getLong(KEY_RECORD_FILE_MAXSIZE, 30*1024*1024);//默认30M
    }
    public void setRecordFileMaxSize(Context context, long maxsize) {
    	maxsize = (maxsize << 10) << 10;//转换MB为byte
    	settings = getSettings(context);
        settings.putLong(KEY_RECORD_FILE_MAXSIZE, maxsize);
    }
    
    public void setUploadLogcatRecordMaxSize(Context context,long maxsize) {
    	// One 10-bit shift multiplies by 1024, so 2048 is stored as 2097152 bytes.
    	maxsize = maxsize << 10;//转换KB为byte
    	settings = getSettings(context);
    	settings.putLong(KEY_LOGCAT_UPLOAD_RECORD_MAXSIZE, maxsize);
    }
    
    /**
     * Returns the byte limit for type 0 files, defaulting to 2097152, and caches it in
     * logcatUploadMaxSize; appendToLog keeps this many trailing bytes when it rotates a type 0
     * file.
     */
    public static long getLogcatPath(Context context){
    	settings = getSettings(context);
    	logcatUploadMaxSize = settings.getLong(KEY_LOGCAT_UPLOAD_RECORD_MAXSIZE, 2*1024*1024);
    	Log.i("LogRecord/LogRecordSetting ","getUploadLogcatRecordMaxSize = "+logcatUploadMaxSize);
    	return logcatUploadMaxSize;
    }
    
    /**
     * Returns the byte limit for type 2 files, defaulting to 1048576; appendToLog keeps this many
     * trailing bytes when it rotates a type 2 file.
     */
    public static long getIqiyiPath(Context context){
    	settings = getSettings(context);
    	iqiyiUploadMaxSize = settings.getLong(KEY_IQIYI_UPLOAD_RECORD_MAXSIZE, 1*1024*1024);
    	Log.i("LogRecord/LogRecordSetting ","getUploadRecordIQIYIMaxSize = "+iqiyiUploadMaxSize);
    	return iqiyiUploadMaxSize;
    }
    
    public void setUploadIqiyiRecordMaxSize(Context context,long maxsize) {
    	maxsize = maxsize << 10;//转换KB为byte
    	settings = getSettings(context);
    	settings.putLong(KEY_IQIYI_UPLOAD_RECORD_MAXSIZE, maxsize);
    }
    
    public void setUploadTraceRecordMaxSize(Context context,long maxsize) {
    	maxsize = maxsize << 10;//转换KB为byte
    	settings = getSettings(context);
    	settings.putLong(KEY_TRACE_UPLOAD_RECORD_MAXSIZE, maxsize);
    }
    
    /**
     * Defaults to 102400. TraceHelper uses it to cap the captured text, and appendToLog uses it
     * for type 1 rotation.
     */
    public static long getTraceUploadRecordMaxSize(Context context){
    	settings = getSettings(context);
    	long traceUploadRecordMaxSize = settings.getLong(KEY_TRACE_UPLOAD_RECORD_MAXSIZE, 100*1024);
    	return traceUploadRecordMaxSize;
    }
    
    /**
     * A Context passed after settings is set has no effect.
     */
    public static SharedPrefs getSettings(Context context) {
        if (settings == null) {
            settings = SharedPrefs.getInstance(context);
        }
        return settings;
    }

    /**
     * The timeout is stored as given, with no unit conversion.
     */
    public void setRecordTimeout(Context context, long recordTimeout) {
        settings = getSettings(context);
        settings.putLong(KEY_RECORD_TIMEOUT, recordTimeout);
    }

    /**
     * Defaults to 3600000 (1000*60*60) when nothing has been stored.
     */
    public static long getDefaultRecordTimeout(Context context) {
        settings = getSettings(context);
        return settings.getLong(KEY_RECORD_TIMEOUT, 1000*60*60);
    }
}
