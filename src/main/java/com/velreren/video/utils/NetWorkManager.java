/*
 * Keeps one process-wide record of the device's network state and hands its changes to registered
 * listeners. initNetWorkManager has to run first: it stores the application context, takes the
 * current state and registers a receiver for the connectivity broadcast, and getNetState returns
 * NET_STATE_NONE until then. Each broadcast recomputes the state and notifies listeners only when
 * it differs from the stored one. checkNetWork answers on a ThreadUtils pool thread, and the
 * copy-on-write list lets listeners be added while a dispatch is iterating.
 */
package com.velreren.video.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the network state from the ConnectivityManager and passes its changes (the connectivity
 * broadcast) to the registered listeners.
 */
public final class NetWorkManager implements INetWorkManager {
	private static final NetWorkManager sInstance = new NetWorkManager();
	private final List<OnNetStateChangedListener> mListeners = new CopyOnWriteArrayList<OnNetStateChangedListener>();
	private Context mContext;
	private int mState = NET_STATE_NONE;

	private NetWorkManager() {
	}

	public static NetWorkManager getInstance() {
		return sInstance;
	}

	/**
	 * Starts watching the connectivity broadcast of the context's application.
	 */
	public synchronized void initNetWorkManager(Context context) {
		// A second call with the same application returns here, so no second receiver is
		// registered.
		if (mContext == context.getApplicationContext()) {
			return;
		}
		mContext = context.getApplicationContext();
		// Taken before registering, so the first broadcast compares against the real state rather
		// than NET_STATE_NONE.
		mState = getNetState();
		mContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int oldState = mState;
				mState = getNetState();
				// A broadcast that leaves the state as it was, such as wifi to wifi, reaches no
				// listener.
				if (oldState != mState) {
					for (OnNetStateChangedListener listener : mListeners) {
						listener.onStateChanged(oldState, mState);
					}
				}
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public int getNetState() {
		if (mContext == null) {
			return NET_STATE_NONE;
		}
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NET_STATE_NONE;
		}
		// Any connected type other than wifi, mobile included, is reported as NET_STATE_WIRED.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_STATE_WIFI : NET_STATE_WIRED;
	}

	/**
	 * Answers the current state on a worker thread.
	 */
	public void checkNetWork(final StateCallback callback) {
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				callback.getStateResult(getNetState());
			}
		});
	}

	public void registerStateChangedListener(OnNetStateChangedListener listener) {
		// Null and a listener already in the list are ignored, so each listener is called once per
		// change.
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}
}
