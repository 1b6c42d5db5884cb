/*
 * A process-wide singleton that loads config from one content provider URI into SysConfig,
 * AuthConfig and LocalConfig objects and also creates a MultiScreenConfig. It reloads them in
 * place whenever the provider reports a change. init must run with a non-null context before
 * anything is loaded; until then every getter returns null, 0 or false. A ContentObserver calls
 * update, which re-queries the URI under the synchronized loadConfig. The other config objects
 * read their values from the same first-row cursor.
 */
package com.lanvezo.ott.proxy.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.lanvezo.ott.intf.IConfig;
import com.lanvezo.ott.proxy.data.MultiScreenDao;
import com.lanvezo.ott.utils.LogUtils;

public class ConfigProxy implements IConfig {
    private static final String TAG = "ConfigProxy"; 
    /**
     * Created by getInstance on the first call, without locking, and shared by every caller
     * afterwards.
     */
    private static ConfigProxy mInstance = null;
	ConfigObserver mObserver = null;
	Context mCT = null;	
	SysConfig mSysConfig = null;
	AuthConfig mAuthConfig = null;
	LocalConfig mLocalConfig = null;
	MultiScreenConfig mMultiConfig = null;
	/**
	 * One URI serves three roles: loadConfig queries it, updateConfig writes to it, and the
	 * observer watches it. The observer is registered with notifyForDescendants true, so changes
	 * under child paths also trigger a reload.
	 */
	final Uri URI = Uri.parse("content://com.lanvezo.ott.provider.config/local");
	
	// 防止重复调用init
	boolean mInited = false;
	
	/**
	 * Every change notification reloads all config objects, not just the changed field. onChange
	 * runs on the thread whose Looper backed the Handler created in init.
	 */
	class ConfigObserver extends ContentObserver {  

		public ConfigObserver(Handler handler) {  
			super(handler);  
		}   

		@Override  
		public void onChange(boolean selfChange) { 
			LogUtils.debug(TAG, "Config Changed, update config.");
			update();
		}     
	}
	
	private ConfigProxy() {
		LogUtils.debug("Framework-jar version is 2.6.45");
	}
	
	public static ConfigProxy getInstance() {
		if (mInstance == null) {
			mInstance = new ConfigProxy();
		}
		
		return mInstance;
	}
	
	@Override
	public void init(Context ct) {
		init(ct, true);		
	}
	
	/**
	 * Only the first call with a non-null context builds and loads the config objects; later calls
	 * skip that block. Observer registration is handled separately, so a later init(ct, true)
	 * still registers an observer that an earlier init(ct, false) did not.
	 */
	public void init(Context ct, boolean observe) {
		if (ct != null && !mInited) {
			mCT = ct.getApplicationContext();
			mSysConfig = new SysConfig();
			mAuthConfig = new AuthConfig();
			mLocalConfig = new LocalConfig();
			mMultiConfig=new MultiScreenConfig(mCT);
			loadConfig();
			mInited = true;	
		}
		
		// new Handler() needs a Looper on the calling thread. If it throws, mObserver stays null
		// and a later init retries. If registration itself throws (for example, mCT is still
		// null), mObserver is already assigned, so later calls do not retry.
		if (observe && mObserver == null) {
			try {
				mObserver = new ConfigObserver(new Handler());  
				mCT.getContentResolver().registerContentObserver(URI, true, mObserver);  
			} catch (Throwable e) {
				e.printStackTrace();
			}  
		}
	}
	
	/**
	 * Does nothing until init has stored a context.
	 */
	public void update() {
		if (mCT != null) {
			loadConfig();
		} 
	}
	
	/**
	 * mMultiConfig.init() has an empty body, so multiscreen values are not read from this cursor.
	 * They are fetched lazily by getMultiscreenDetailConfig.
	 */
	private void convert(Cursor cursor) {
		if (cursor != null) {
			mSysConfig.init(cursor);
			mAuthConfig.init(cursor);
			mLocalConfig.init(cursor);
			mMultiConfig.init();
		}
	}
	
	/**
	 * synchronized so that observer-driven reloads and direct update calls do not interleave while
	 * rewriting the shared config objects. Any error is printed and swallowed, so callers get no
	 * signal that a reload failed. The cursor is closed in finally on every path.
	 */
	private synchronized void loadConfig() {					
		Cursor cursor = null;
		try {
			cursor = mCT.getContentResolver().query(URI, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				convert(cursor);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	@Override
	public SysConfig getSysConfig() {
		return mSysConfig;
	}
	
	public AuthConfig getAuthConfig() {
		return mAuthConfig;
	}
	
	@Override
	public LocalConfig getLocalConfig() {
		return mLocalConfig;
	}
	
	/**
	 * Requires init to have set mCT. Unlike loadConfig, exceptions from the provider are not
	 * caught here.
	 */
	void updateConfig(ContentValues cv) {
		mCT.getContentResolver().update(URI, cv, null, null);
	}

	@Override
	public MultiScreenDao getMultiscreenDetailConfig() {
		return mMultiConfig!=null?mMultiConfig.getMultiscreenDetailConfig():null;
	}

	@Override
	public String getTargetOEM() {
		String name=null;
		if(mLocalConfig!=null)
			name=mLocalConfig.getTargetOEM();
		return name;
	}
	@Override
	public String getSN()
	{
		String sn=null;
		if(mSysConfig!=null)
			sn=mSysConfig.getSn();
		return sn;
	}

	@Override
	public String getTVID()
	{
		String tvid=null;
		if(mSysConfig!=null)
			tvid=mSysConfig.getTvID();
		return tvid;
	}
	
	@Override
	public String getTVProfile()
	{
		String prof_s=null;
		if(mSysConfig!=null)
			prof_s=mSysConfig.getTvProfile();
		return prof_s; 
	}
	@Override
	public String getLoadingBg() {
		// All three config objects are created together in init, so the mLocalConfig check also
		// covers the read from mSysConfig.
		String loadingPath=null;
		if(mLocalConfig!=null)
			loadingPath=mSysConfig.getSysLoadingBgPath();
		return loadingPath;
	}
	@Override
	public String getLauncherBg() {
		return null;
	}

	@Override
	public String getOnlineVideoBg() {
		return null;
	}

	@Override
	public String getLauncherNavModel() {
		String model=null;
		if(mLocalConfig!=null)
			model=mLocalConfig.getLaNavModel();
		return model;
	}

	@Override
	public boolean isVodShowNetInfo() {
		boolean vodShowNet=false;
		if(mLocalConfig!=null)
			vodShowNet=mLocalConfig.isVodShowNetInfo();
		return vodShowNet;
	}

	@Override
	public int getOTTMode() {
		// Before init this returns 0. For example, an uninitialised proxy reports isFullMode() as
		// true and isInsideLiteMode() as false, since the latter needs mode 10.
		int mode=0;
		if(mLocalConfig!=null)
			mode=mLocalConfig.getOttMode();
		return mode;
	}

	@Override
	public boolean isInsideLiteMode() {
		return (10==getOTTMode());
	}

	public boolean isFullMode()
	{
		return getOTTMode()==0;
	}
	
	@Override
	public boolean isLoadGuideVideo() {
		// Any non-zero flag counts as true, so a stored 2 returns true; before init the flag stays
		// 0 and the result is false.
		int isLoadGuideVideo = 0;
		if (mLocalConfig != null)
			isLoadGuideVideo = mLocalConfig.getLoadGuideVideo();
		return isLoadGuideVideo != 0;
	}
	
	@Override
	public boolean useUmeng() {
		int isUseUmeng = 0;
		if (mLocalConfig != null)
			isUseUmeng = mLocalConfig.getUmengFlag();
		return isUseUmeng != 0;
	}
}
