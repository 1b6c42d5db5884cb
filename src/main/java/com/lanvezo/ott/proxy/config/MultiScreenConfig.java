package com.lanvezo.ott.proxy.config;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.lanvezo.ott.proxy.data.MultiScreenDao;

/**
 * Multiscreen settings come from a separate provider and are fetched lazily, once per instance.
 */
public class MultiScreenConfig
{
	private MultiScreenDao mCacheConfig;
	private Context mCT;

	public MultiScreenConfig(Context context)
	{
		mCT = context;
	}

	/**
	 * Does nothing, so a ConfigProxy reload leaves the cached multiscreen values unchanged.
	 */
	public void init()
	{
	}

	public MultiScreenDao getMultiscreenDetailConfig()
	{
		if (mCacheConfig != null)
		{
			return mCacheConfig;
		}

		// The cache is kept only when the provider returns a bundle. A null bundle or a thrown
		// call returns a DAO with null fields, and the fetch is retried on the next call.
		mCacheConfig = new MultiScreenDao();
		boolean loaded = false;
		try
		{
			if (mCT != null)
			{
				Uri uri = Uri.parse("content://com.lanvezo.ott.provider.multiscreenconfig/config");
				Bundle bundle = mCT.getContentResolver().call(uri,
						"getLocalConfig", null, null);
				if (bundle != null)
				{
					mCacheConfig.supportMulti = bundle
							.getString("SupportMultiScreen");
					mCacheConfig.url = bundle
							.getString("HisAndFavSrvAddress");
					mCacheConfig.md5 = bundle
							.getString("HisAndFasUdsMd5Key");
					mCacheConfig.phoneAppAddr = bundle
							.getString("BestvPhoneAppAddress");
					mCacheConfig.xmppName = bundle
							.getString("XMPPSrvName");
					mCacheConfig.xmppAddr = bundle
							.getString("XMPPSrvAddress");
					mCacheConfig.supportCloudHisFav = bundle.getString("CloudHisFav");
					loaded = true;
				}
				Log.d("MultiScreenConfig", "local support multiscreen="+ mCacheConfig.supportMulti);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		MultiScreenDao config = mCacheConfig;
		if (!loaded)
		{
			mCacheConfig = null;
		}
		return config;
	}
}
