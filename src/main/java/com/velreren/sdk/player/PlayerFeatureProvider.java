/*
 * Loads a player plugin feature on a dedicated background thread and then forwards player calls to
 * it. initialize() sets up the plugin manager and posts a LoadTask to the loader thread's handler.
 * The task loads the feature, initializes it, and reports the outcome to the listener on the main
 * looper. The forwarding methods read the shared volatile feature and need it to be loaded first,
 * while release() tears down the loader thread so that the next initialize() starts a fresh one.
 */
package com.velreren.sdk.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.ViewParent;

import com.velreren.sdk.player.data.AccountParameter;
import com.velreren.sdk.plugin.AppInfo;
import com.velreren.sdk.plugin.Result;
import com.velreren.sdk.plugin.server.PluginManager;
import com.velreren.sdk.utils.FeatureConfig;
import com.velreren.video.utils.LogUtils;

import java.util.HashMap;

@SuppressLint("NewApi")
final class PlayerFeatureProvider {

	private static final String TAG = "PlayerSdk/PlayerFeatureProvider";
	private static final String ID_PLAYERPLUGIN = "pluginplayer";
	private static final int FEATURE_FLAG_DATA = 2;
	private static final int INIT_RESULT_PLUGIN_UNKNOWN_ERROR = -300;
	private static final int INIT_RESULT_FILE_NOT_FOUND = -302;

	/**
	 * Volatile because the loader thread writes it while callers on other threads read it;
	 * release() does not clear it, so a later LoadTask skips loading and only initializes it
	 * again.
	 */
	private volatile ISdkFeature sdkFeature;

	private PluginManager pluginManager;
	private Context appContext;
	private boolean handlerStarted = false;
	private HandlerThread loaderThread = new HandlerThread("load-playerplugin");
	private Handler handler;
	/**
	 * -1 means not started, -300 means a load is running or produced no feature, 0 means success,
	 * and any other value is the code returned by the feature's own initialize().
	 */
	private volatile int initResult = -1;

	public PlayerFeatureProvider() {

	}

	/**
	 * Results always reach the listener through the main looper. A repeat call after a successful
	 * load reports success at once without reloading; after release() the feature is initialized
	 * again on a new loader thread.
	 */
	public synchronized final void initialize(Context context, Parameter options,
			PlayerSdk.OnInitializedListener initListener) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, ">> initialize");
		}

		appContext = context.getApplicationContext();

		String debug_flags = "";
		long delayMs = 0;
		// With null options the device info stays empty and the load is posted without delay.
		if (options != null) {
			debug_flags = options.mDeviceInfo;
			delayMs = options.mDelayedMilliSec;
		}

		// A HandlerThread can be started only once, so this flag keeps later calls reusing the
		// same thread and handler until release() replaces the thread and clears the flag.
		if (!handlerStarted) {
			// A failure to raise the priority is only logged, so the thread still starts.
			try {
				loaderThread.setPriority(Thread.MAX_PRIORITY);
			} catch (Throwable t) {
				LogUtils.e(TAG, "tryLoadPlayerPlugin: set priority fail!", t);
			}
			loaderThread.start();
			handler = new Handler(loaderThread.getLooper());
			handlerStarted = true;
		}

		// Only a feature whose initialize() returned 0 counts as done; a loaded feature that
		// failed goes through LoadTask again, which skips loading and retries initialize().
		boolean hasInit = (sdkFeature != null && initResult == 0);
		if (hasInit) {
			notifySuccess2(Looper.getMainLooper(), initListener);
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, "<< initialized");
			}
			return;
		}

		String majorVersion = PlayerSdkVersion.getMagorVersion();
		String svnVersion = PlayerSdkVersion.getSvnVersion();
		String versionHeader = majorVersion + "." + svnVersion;
		AppInfo appInfo = new AppInfo(versionHeader);
		appInfo.putPluginType(ID_PLAYERPLUGIN, "default");
		HashMap<String, String> extras = new HashMap<String, String>();
		FeatureConfig.setFeatureFlags(extras,
				Integer.toString(FEATURE_FLAG_DATA));
		FeatureConfig.setDeviceInfo(extras, debug_flags);
		appInfo.putExtras(extras);

		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "initialize: versionHeader=" + majorVersion
					+ ", svnVersion=" + svnVersion);
		}
		// The plugin manager is set up again on every call that gets this far, including retries
		// after a failed load.
		PluginManager.initizlie(context, appInfo);
		pluginManager = PluginManager.instance();
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, ">> tryLoadPlayerPlugin(delayMs=" + delayMs + ")");
		}

		// Drops any LoadTask still waiting on its delay, so only the newest call's listener is
		// notified; a listener whose task was dropped never gets a callback.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new LoadTask(initListener, options), delayMs);
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "<< initialize");
		}
	}

	final class LoadTask implements Runnable {
		private PlayerSdk.OnInitializedListener listener;
		private Parameter parameter;

		public LoadTask(PlayerSdk.OnInitializedListener listener, Parameter parameter) {
			this.listener = listener;
			this.parameter = parameter;
		}

		@Override
		public void run() {
			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, ">> loadPluginPlayerFeature: mSdkFeature="
						+ sdkFeature);
			}

			// Marking an error before loading keeps initialize() from taking a load still in
			// progress for a success.
			initResult = INIT_RESULT_PLUGIN_UNKNOWN_ERROR;
			if (sdkFeature == null) {
				try {
					Result result = pluginManager.loadFeature(
							ID_PLAYERPLUGIN, FEATURE_FLAG_DATA);
					if (result.getData() != null) {
						sdkFeature = (ISdkFeature) result.getData();
					}
				} catch (Exception e) {
					LogUtils.e(TAG, "loadPluginPlayerFeature() fail!", e);
				}
			}
			if (sdkFeature != null) {
				initResult = sdkFeature.initialize(appContext, parameter);
			}

			// A missing feature reports -302 while initResult stays at -300; an initialize()
			// failure passes the feature's own code through.
			if (sdkFeature == null) {
				notifyFailed2(Looper.getMainLooper(), listener,
						INIT_RESULT_FILE_NOT_FOUND);
			} else if (initResult != 0) {
				notifyFailed2(Looper.getMainLooper(), listener, initResult);
			} else {
				notifySuccess2(Looper.getMainLooper(), listener);
			}

			if (LogUtils.mIsDebug) {
				LogUtils.d(TAG, "<< loadPluginPlayerFeature: mSdkFeature="
						+ sdkFeature);
			}
		}
	}

	/**
	 * With a null looper or listener nothing is posted and no callback happens.
	 */
	private static void notifySuccess2(final Looper looper,
			final PlayerSdk.OnInitializedListener listener) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "notifySuccess(looper=" + looper + ", listener="
					+ listener + ")");
		}
		if (looper != null && listener != null) {
			new Handler(looper).post(new Runnable() {
				@Override
				public void run() {
					listener.onSuccess();
				}
			});
		}
	}

	/**
	 * Works like notifySuccess2 but calls onFailed with the code and an extra that is always 0.
	 */
	private static void notifyFailed2(final Looper looper,
			final PlayerSdk.OnInitializedListener listener, final int what) {
		if (LogUtils.mIsDebug) {
			LogUtils.d(TAG, "notifyFailed(looper=" + looper + ", listener="
					+ listener + ", what=" + what + ", extra=" + 0 + ")");
		}
		if (looper != null && listener != null) {
			new Handler(looper).post(new Runnable() {
				private int extra = 0;

				@Override
				public void run() {
					listener.onFailed(what, extra);
				}
			});
		}
	}

	/**
	 * Forwarding methods check only that the feature exists, not that initResult is 0, so they
	 * also reach a feature whose initialize() failed; before any feature is loaded they throw
	 * IllegalStateException.
	 */
	public IMediaPlayer createMediaPlayer() {
		ensurePluginLoaded();
		return sdkFeature.createMediaPlayer();
	}

	public String getPlayerCoreVersion() {
		ensurePluginLoaded();
		return sdkFeature.getPlayerCoreVersion();
	}

	public int login(String cookie) {
		ensurePluginLoaded();
		return sdkFeature.login(cookie);
	}

	public int login(AccountParameter account) {
		ensurePluginLoaded();
		return sdkFeature.login(account);
	}

	public void logout() {
		ensurePluginLoaded();
		sdkFeature.logout();
	}

	/**
	 * Throws IllegalStateException before touching the thread if no feature was ever loaded.
	 */
	public void release() {
		ensurePluginLoaded();
		sdkFeature.release();
		synchronized (this) {
			initResult = -1;
			// quitSafely drops messages that are not yet due, so a LoadTask still waiting on its
			// delay never runs; the handler field keeps the old looper until initialize() builds a
			// new one.
			loaderThread.quitSafely();
			loaderThread = new HandlerThread("load-playerplugin");
			handlerStarted = false;
		}
	}

	public IVideoOverlay createVideoOverlay(ViewParent viewParent) {
		return createVideoOverlay(viewParent, new VideoSurfaceView(appContext));
	}

	public IVideoOverlay createVideoOverlay(ViewParent viewParent,
			VideoSurfaceView videoView) {
		ensurePluginLoaded();
		IVideoOverlayFactory overlayFactory = sdkFeature
				.getVideoOverlayFactory();
		// Returns null when the feature has no overlay factory.
		return overlayFactory != null ? overlayFactory.createVideoOverlay(
				appContext, viewParent, videoView) : null;
	}

	public IMedia correctMedia(IMedia observer) {
		ensurePluginLoaded();
		return sdkFeature.correctMedia(observer);
	}

	public void sendFeedback(IMedia media, ISdkError error,
			OnFeedbackFinishedListener listener) {
		ensurePluginLoaded();
		sdkFeature.sendFeedback(media, error, listener);
	}

	public void startNetDiagnose(IMedia media, String domain,
			OnNetDiagnoseFinishedListener listener) {
		ensurePluginLoaded();
		sdkFeature.startNetDiagnose(media, domain, listener);
	}

	public void cancelNetDiagnose() {
		ensurePluginLoaded();
		sdkFeature.cancelNetDiagnose();
	}

	public IMediaProfile getMediaProfile() {
		ensurePluginLoaded();
		return sdkFeature.getMediaProfile();
	}

	private void ensurePluginLoaded() {
		if (sdkFeature == null) {
			throw new IllegalStateException(
					"Qiyi player plugin has not been loaded success.");
		}
	}
}
