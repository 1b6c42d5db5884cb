/*
 * A singleton that reads and writes one named property at a time through a content provider, using
 * the key itself as the column name. init must store a context first; otherwise the calls fail
 * inside their catch blocks, getProperty returns defValue and setProperty returns false.
 */
package com.lanvezo.ott.proxy.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class SysPropertiesProxy {
    private static final String TAG = "SysPropertiesProxy"; 
    
    private static SysPropertiesProxy mInstance = null;

	Context mCT = null;	
	
	final Uri URI = Uri.parse("content://com.lanvezo.ott.provider.sysprop/local");

	
	private SysPropertiesProxy() {

	}
	
	public static SysPropertiesProxy getInstance() {
		if (mInstance == null) {
			mInstance = new SysPropertiesProxy();
		}
		
		return mInstance;
	}
	
    public void init(Context ct) {
		mCT = ct;
	}

    /**
     * Get the value for the given key.
     * @return defValue if the key isn't found or its value is empty
     */
    public String getProperty(String key,String defValue) {
        // value starts as defValue, so any failure leaves the default in place. For example, an
        // empty cursor makes getString(0) throw after moveToFirst returns false, and defValue is
        // returned.
        String value = defValue;
        Cursor cursor = null;
        try {
        	// The projection holds only the key, so column 0 of the first row is that key's value.
        	String[] projects = new String[] { key };
        	cursor = mCT.getContentResolver().query(URI, projects, null, null, null);
        	if (cursor != null) {
        		cursor.moveToFirst();
        		value = cursor.getString(0);
        		if (StringUtils.isNull(value)) {
        			value = defValue;
        		}
        	}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
        LogUtils.debug(TAG,"getProperty("+key+", "+defValue+") return "+value);
        return value;
    }


    /**
     * Set the value for the given key.
     */
    public boolean setProperty(String key, String val) {
    	// true means only that update() did not throw. The returned row count is ignored, so an
    	// update that changes no rows still reports true.
    	boolean ret = false;
    	LogUtils.debug(TAG,"setProperty("+key+", "+val+").");
        try {
        	ContentValues cv = new ContentValues();
        	cv.put(key, val);
            mCT.getContentResolver().update(URI, cv, null, null);
            ret = true;
        } catch (Throwable err) {
            err.printStackTrace();
        }
        
        return ret;
    }
}
