package com.velreren.sdk.player;

import android.content.Context;
import android.view.ViewParent;

import com.velreren.sdk.player.data.AccountParameter;
import com.velreren.video.utils.LogUtils;

/**
 * 管理播放器SDK的接口。<br/>
 * 这是整个播放器SDK的管理类，类使用为：<br/>
 * 1. 获取PlayerSdk实例：
 * <pre class="prettyprint">
 * PlayerSdk sdk = PlayerSdk.getInstance();
 * </pre>
 * 2. 初始化播放器SDK：
 * <pre class="prettyprint">
 * sdk.initialize(context, parameter, listener);
 * </pre>
 * 3. 创建播放器实例：
 * <pre class="prettyprint">
 * IMediaPlayer player = sdk.createMediaPlayer();
 * </pre>
 */

public class PlayerSdk {
	/**
	 * PlayerSdk单体实例
	 */
	private static PlayerSdk instance = null;

	/**
	 * 播放器SDK实现提供者
	 */
	private PlayerFeatureProvider core;

	/**
	 * 获取PlayerSdk单例
	 * @return 返回PlayerSdk对象
	 */
	public static synchronized PlayerSdk getInstance() {
		// Created lazily under the class lock, so concurrent first calls share one instance.
		if(instance == null) {
			instance = new PlayerSdk();
		}
		return instance;
	}

	/**
	 * 构造函数
	 */
	private PlayerSdk() {
		// One provider lives for the whole process. The instance is never reset, and release()
		// does not replace the provider.
		core = new PlayerFeatureProvider();
	}

	/**
	 * 初始化,需要传入播放器初始化参数
	 *
	 * @param context      当前的Context
	 * @param params       初始化参数
	 * @param listener     OnInitializedListener实例
	 * @see #createMediaPlayer()
	 */
	public void initialize(Context context, Parameter params, OnInitializedListener listener) {
		if(LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/PlayerSdk", "initialize(context=" + context + ", params=" + params + ", listener=" + listener + ")");
		}
		// Only the application context reaches the core, so no Activity is held past its lifetime.
		// A null context throws before the core is called.
		context = context.getApplicationContext();
		core.initialize(context, params, listener);
	}

	/**
	 * 释放资源
	 */
	public void release() {
		if(LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/PlayerSdk", "release()");
		}
		core.release();
	}

	/**
	 * 登录系统 <br>
	 * 
	 * @param cookie 登录参数
	 * @return 登录结果
	 */
	public int login(String cookie) {
		if(LogUtils.mIsDebug) {
			// The cookie is kept out of the log.
			LogUtils.d("PlayerSdk/PlayerSdk", "login(***)");
		}
		return core.login(cookie);
	}

	/**
	 * 登录系统 <br>
	 * 
	 *@param accountInfo 登录参数
	 *@return 登录结果
	 */
	public int login(AccountParameter accountInfo) {
		if(LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/PlayerSdk", "login(" + accountInfo + ")");
		}
		return core.login(accountInfo);
	}

	/**
	 * 登出系统
	 */
	public void logout() {
		if(LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/PlayerSdk", "logout()");
		}
		core.logout();
	}

	/**
	 * 获得播放器SDK的版本号
	 * 
	 *@return 该方法返回播放器SDK的版本号
	 */
	public String getVersion() {
		// Comes from PlayerSdkVersion, not from the core. The player core version is read through
		// getPlayercoreVersion().
		String version = PlayerSdkVersion.getVersion();
		if(LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/PlayerSdk", "getVersion: " + version);
		}
		return version;
	}

	/**
	 * 获得播放器插件的版本号
	 * @return 返回播放器插件的版本号
	 */
	public String getPlayercoreVersion() {
		String version = core.getPlayerCoreVersion();
		if(LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/PlayerSdk", "getPluginVersion: " + version);
		}
		return version;
	}

	/**
	 * 生成VideoPlayer实例
	 * @return IMediaPlayer
	 */
	public IMediaPlayer createMediaPlayer() {
		IMediaPlayer mediaPlayer = core.createMediaPlayer();
		if(LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/PlayerSdk", "createVideoPlayer: " + mediaPlayer);
		}
		return mediaPlayer;
	}

	/**
	 * 生成VideoOverlay
	 * @param container Overlay容器
	 * @param surfaceView VideoSurface对象
	 * @return IVideoOverlay
	 */
	public IVideoOverlay createVideoOverlay(ViewParent container, VideoSurfaceView surfaceView) {
		// The parameter type is already VideoSurfaceView, so this check fails only for null. A
		// null surface therefore throws IllegalArgumentException instead of reaching the core.
		if(!(surfaceView instanceof VideoSurfaceView)) {
			throw new IllegalArgumentException("view should be a VideoSurfaceView!");
		} else {
			IVideoOverlay overlay = core.createVideoOverlay(container, surfaceView);
			return overlay;
		}
	}

	/**
	 * 生成VideoOverlay
	 *@param container Overlay容器
	 *@return IVideoOverlay
	 */
	public IVideoOverlay createVideoOverlay(ViewParent container) {
		// No surface check here. The container goes to the core as given.
		IVideoOverlay overlay = core.createVideoOverlay(container);
		return overlay;
	}

	/**
	 * 纠正IMedia对象
	 * 
	 * @param media IMedia参数
	 * @return 返回纠正过的IMedia对象
	 */
	public IMedia correctMedia(IMedia media) {
		return core.correctMedia(media);
	}

	/**
	 * 向系统汇报当前播放资源信息
	 * 
	 * @param media IMedia对象
	 * @param error ISdkError对象
	 * @param listener OnFeedbackFinishedListener对象
	 */
	public void sendFeedback(IMedia media, ISdkError error, OnFeedbackFinishedListener listener) {
		if(LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/PlayerSdk", "sendFeedback(" + media + ", " + error + ", " + listener + ")");
		}
		core.sendFeedback(media, error, listener);
	}

	/**
	 * 开始网络诊断
	 * 
	 * @param media IMedia对象
	 * @param title 诊断参数
	 * @param listener OnNetDiagnoseFinishedListener对象
	 */
	public void startNetDiagnose(IMedia media, String title, OnNetDiagnoseFinishedListener listener) {
		core.startNetDiagnose(media, title, listener);
	}

	/**
	 * 取消网络诊断
	 */
	public void cancelNetDiagnose() {
		core.cancelNetDiagnose();
	}

	/**
	 * 获得播放器的各种数据。该方法返回IMediaProfile对象。
	 * 
	 * @return 获得当前的Profile相关数据
	 * @see IMediaProfile
	 */
	public IMediaProfile getMediaProfile() {
		if(LogUtils.mIsDebug) {
			LogUtils.d("PlayerSdk/PlayerSdk", "getMediaProfile()");
		}
		return core.getMediaProfile();
	}

	/**
	 * 初始化监听器接口。
	 */
	public interface OnInitializedListener {
		/**
		 * 当初始化成功时被调用。
		 */
		void onSuccess();

		/**
		 * 当初始化失败时被调用。
		 * 
		 * @param mediaPlayerDelegate 底层播放器的类别
		 * @param status 错误码
		 */
		void onFailed(int mediaPlayerDelegate, int status);
	}
}
