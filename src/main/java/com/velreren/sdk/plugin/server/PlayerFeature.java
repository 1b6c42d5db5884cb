/*
 * Keeps the context and parameter from initialize and the cookie from login as instance state that
 * the other methods read, so initialize comes first. Players are MediaPlayer objects, which wrap a
 * CysazoPlayer built in setDataSource and turn its SmartPlayer prepared, completion and error
 * callbacks into calls on the SDK listener. Feedback and network diagnosis turn SDK media and
 * errors into the recorder's Feedback form and the speed test's Album, and pass results back
 * through the given listeners.
 */
package com.velreren.sdk.plugin.server;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.netdoc.FileType;
import com.velreren.report.LogRecord;
import com.velreren.report.listener.IFeedbackResultListener;
import com.velreren.report.upload.feedback.Feedback;
import com.velreren.sdk.player.IMedia;
import com.velreren.sdk.player.IMediaPlayer;
import com.velreren.sdk.player.IMediaProfile;
import com.velreren.sdk.player.ISdkError;
import com.velreren.sdk.player.ISdkFeature;
import com.velreren.sdk.player.IVideoOverlay;
import com.velreren.sdk.player.IVideoOverlayFactory;
import com.velreren.sdk.player.OnFeedbackFinishedListener;
import com.velreren.sdk.player.OnNetDiagnoseFinishedListener;
import com.velreren.sdk.player.Parameter;
import com.velreren.sdk.player.PlayerSdkVersion;
import com.velreren.sdk.player.VideoSurfaceView;
import com.velreren.sdk.player.data.AccountParameter;
import com.velreren.speedrunner.speedrunner.IRunCheckCallback;
import com.velreren.speedrunner.speedrunner.core.SpeedRunner;
import com.velreren.tvapi.tv2.model.Album;

import tv.solrora.player.CysazoPlayer;
import tv.solrora.player.SmartPlayer;

/**
 * The player feature behind PlayerSdk: the app's own player (CysazoPlayer over SmartPlayer) for
 * playing, the log recorder's feedback upload for feedback, and the speed test for the network
 * diagnosis.
 */
class PlayerFeature implements ISdkFeature {
	/**
	 * Set by initialize and null until then; handed to every MediaPlayer and to the speed test.
	 */
	private Context context;
	private Parameter parameter;
	/**
	 * Set by login, even to null or empty, cleared by logout, and passed to the speed test.
	 */
	private String cookie;

	@Override
	public int initialize(Context context, Parameter parameter) {
		this.context = context;
		this.parameter = parameter;
		return 0;
	}

	@Override
	public IMediaPlayer createMediaPlayer() {
		return new MediaPlayer(context);
	}

	@Override
	public String getPlayerCoreVersion() {
		return "SmartPlayer-" + PlayerSdkVersion.getVersion();
	}

	/**
	 * 0 when a cookie is given, -1 otherwise.
	 */
	@Override
	public int login(String cookie) {
		this.cookie = cookie;
		// The cookie is stored even when the result is -1, so an empty string replaces an earlier
		// cookie.
		return cookie == null || cookie.length() == 0 ? -1 : 0;
	}

	@Override
	public int login(AccountParameter account) {
		// A null account is treated as a null cookie and so gives -1.
		return login(account == null ? null : account.mCookie);
	}

	@Override
	public void logout() {
		cookie = null;
	}

	@Override
	public void release() {
		// Only the network diagnosis is cancelled; the stored cookie, context and any players made
		// earlier are left as they are.
		cancelNetDiagnose();
	}

	@Override
	public IVideoOverlayFactory getVideoOverlayFactory() {
		// Each call returns a new factory, which holds no state of its own.
		return new IVideoOverlayFactory() {
			@Override
			public IVideoOverlay createVideoOverlay(Context context, ViewParent container, final VideoSurfaceView surfaceView) {
				// A container that is not a ViewGroup gets nothing added, but an overlay holding
				// the surface is still returned.
				if (container instanceof ViewGroup) {
					((ViewGroup) container).addView(surfaceView);
				}
				return new IVideoOverlay() {
					@Override
					public VideoSurfaceView getVideoSurfaceView() {
						return surfaceView;
					}
				};
			}
		};
	}

	@Override
	public IMedia correctMedia(IMedia media) {
		return media;
	}

	/**
	 * Sends the error as a feedback form through the log recorder.
	 */
	@Override
	public void sendFeedback(IMedia media, ISdkError error, final OnFeedbackFinishedListener listener) {
		// Media and error are read directly, so both must be non-null. The error code goes in as a
		// decimal string, for example code 7 becomes "7".
		Feedback feedback = new Feedback("player", error.getMessage(), "play", String.valueOf(error.getCode()));
		feedback.setVideo(media.getTvId(), null, getPlayerCoreVersion(), false);
		feedback.setDetails("url=" + media.getUrl());
		LogRecord.sendFeedback(feedback, new IFeedbackResultListener() {
			@Override
			public void sendReportSuccess(String id, String detail) {
				listener.onFinished(true, id);
			}

			@Override
			public void sendReportFailed(String code) {
				listener.onFinished(false, code);
			}
		});
	}

	/**
	 * Runs the speed test on the media's stream and reports its average speed.
	 */
	@Override
	public void startNetDiagnose(IMedia media, String domain, final OnNetDiagnoseFinishedListener listener) {
		// The album carries only the tv id, set as both tvQid and vid.
		Album album = new Album();
		album.tvQid = media.getTvId();
		album.vid = media.getTvId();
		// The listener is installed before runSpeed so this run's result reaches it. Only success
		// and failure are passed on; status, progress and log results are dropped.
		SpeedRunner.get().setSpeedListener(new IRunCheckCallback() {
			public void onReportStatus(String vid, int step) {
			}

			public void onDownloadProgress(String vid, int downloaded, int total) {
			}

			public void onSuccess(int step, int avgSpeed, String json) {
				listener.onFinished(avgSpeed, json);
			}

			public void onFailed(String json) {
				listener.onFinished(-1, json);
			}

			public void onSendLogResult(int result) {
			}
		});
		// Runs with the F4V file type's ordinal and the stored cookie, which is null unless login
		// was called with one.
		SpeedRunner.get().runSpeed(context, album, false, FileType.TYPE_F4V.ordinal(), cookie, "", 0);
	}

	@Override
	public void cancelNetDiagnose() {
		SpeedRunner.get().cancelSpeed();
	}

	@Override
	public IMediaProfile getMediaProfile() {
		return new IMediaProfile() {
			@Override
			public String getDeviceInfo() {
				// Reads parameter on each call, so it gives "" before initialize or after
				// initialize with a null parameter.
				return parameter == null ? "" : parameter.mDeviceInfo;
			}
		};
	}

	/**
	 * One media played through a CysazoPlayer made for it.
	 */
	static class MediaPlayer implements IMediaPlayer {
		private final Context context;
		/**
		 * Created by setDataSource. prepareAsync, start, pause and seekTo use it directly, so
		 * setDataSource must come first, while the query methods and release accept a null player.
		 */
		private CysazoPlayer player;
		/**
		 * Read only by prepareAsync, so setDisplay must be called before preparing.
		 */
		private SurfaceHolder holder;
		private IMedia media;
		/**
		 * Read each time a player event fires, so a listener set after setDataSource still
		 * receives events.
		 */
		private OnStateChangedListener listener;

		MediaPlayer(Context context) {
			this.context = context;
		}

		@Override
		public void setDisplay(SurfaceHolder holder) {
			this.holder = holder;
		}

		@Override
		public void setDataSource(IMedia media) {
			this.media = media;
			// Each call builds a new CysazoPlayer and replaces the field with it.
			player = new CysazoPlayer(context, media.getUrl(), null, null, media.getTvId());
			SmartPlayer smartPlayer = player.getSmartPlayer();
			smartPlayer.setOnPreparedListener(new SmartPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(SmartPlayer p) {
					if (listener != null) listener.onPrepared(MediaPlayer.this);
				}
			});
			smartPlayer.setOnCompletionListener(new SmartPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(SmartPlayer p) {
					if (listener != null) listener.onCompletion(MediaPlayer.this);
				}
			});
			smartPlayer.setOnErrorListener(new SmartPlayer.OnErrorListener() {
				@Override
				public boolean onError(SmartPlayer p, final int what, final int extra) {
					// The SmartPlayer what code becomes the SDK error code. For example what=1,
					// extra=-1004 gives code 1 and message "player error 1/-1004".
					if (listener != null) {
						listener.onError(MediaPlayer.this, new ISdkError() {
							public int getCode() {
								return what;
							}

							public String getMessage() {
								return "player error " + what + "/" + extra;
							}
						});
					}
					// Returns true whether or not a listener is set.
					return true;
				}
			});
		}

		@Override
		public void prepareAsync() {
			player.prepare(holder, false, 0);
		}

		@Override
		public void start() {
			player.start();
		}

		@Override
		public void pause() {
			player.pause();
		}

		@Override
		public void seekTo(int position) {
			player.seekTo(position);
		}

		@Override
		public boolean isPlaying() {
			return player != null && player.isPlaying();
		}

		@Override
		public int getCurrentPosition() {
			return player == null ? 0 : player.getCurrentPosition();
		}

		@Override
		public int getDuration() {
			return player == null ? 0 : player.getDuration();
		}

		@Override
		public void release() {
			// The field stays set after release; only a new setDataSource makes a fresh player.
			if (player != null) player.release();
		}

		@Override
		public void setOnStateChangedListener(OnStateChangedListener listener) {
			this.listener = listener;
		}
	}
}
