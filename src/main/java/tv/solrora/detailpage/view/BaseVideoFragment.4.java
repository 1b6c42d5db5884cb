package tv.solrora.detailpage.view;
import android.support.v4.app.Fragment;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dragontec.smartlog.SmartLog;
import com.squareup.picasso.Picasso;
import java.util.List;

import okhttp3.ResponseBody;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import tv.solrora.app.BaseActivity;
import tv.solrora.app.ad.Advertisement;
import tv.solrora.app.core.PageIntent;
import tv.solrora.app.network.SkyService;
import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.app.widget.ModuleMessagePopWindow;
import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.detailpage.R;
import tv.solrora.library.util.LogUtils;
import tv.solrora.library.util.StringUtils;
import tv.solrora.player.CysazoPlayer;
import tv.solrora.player.gui.PlaybackService;
import tv.solrora.player.gui.PlayerMenu;
import tv.solrora.player.gui.PlayerQualityPopupWindow;
import tv.solrora.player.listener.EpisodeOnclickListener;
import tv.solrora.player.listener.OnMenuListItemClickListener;
import tv.solrora.player.model.TickData;
import tv.solrora.player.widget.AdImageDialog;
import tv.solrora.player.widget.CustomSeekBar;

/**
 * Base for the detail-page video fragment. It receives playback service callbacks and keeps the
 * play area, seek bar, hints and popups in step with player state.
 */
public abstract class BaseVideoFragment extends Fragment implements
		PlaybackService.Client.Callback, PlayerMenu.OnCreateMenuListener, Advertisement.OnPauseVideoAdListener,
		PlaybackService.ServiceCallback, EpisodeOnclickListener, OnMenuListItemClickListener,
		View.OnFocusChangeListener {

	private static final String TAG = BaseVideoFragment.class.getSimpleName();
	private PlayerQualityPopupWindow qualityPopupWindow;
	private SurfaceView player_surface;
	private View ad_vip_layout;
	private FrameLayout player_container;
	private SurfaceView ad_player_surface;

	private AdImageDialog adImageDialog;

	private CustomSeekBar player_seekBar;
	private ImageView pauseIcon;
	private TextView playCompleteTextView;
	private TextView playerOkHint;
	private PlaybackHandler mHandler;
	private FrameLayout videoPostUrlLayout;
	public PlaybackService mPlaybackService;
	private boolean isFullScreen = false;
	protected ItemEntity mItemEntity;
	public boolean needAddHistory = false;
	protected int extraItemPk = 0;
	private int extraSubItemPk = 0;
	protected String extraSource = "";

	private RelativeLayout mVideoPlayerArea;

	private boolean mIsExiting;

	private ModuleMessagePopWindow popDialog;

	private int mCurrentPosition;

	private RecyclerImageView player_logo_image;
	private RecyclerImageView player_shadow;

	public boolean mounted;
	private boolean isPlayExitLayerShow;

	/**
	 * Runs 400 ms after each PLAY event. It is the only place that sets canShowMenuOrPanel back to
	 * true, so menus and panels stay blocked right after playback starts or restarts.
	 */
	private class SetCanShowMenuRunnable implements Runnable {

		@Override
		public void run() {
			// Drops any copy still queued, so a run that arrives late leaves nothing pending.
			if (mHandler != null) {
				mHandler.removeCallbacks(this);
			}
			canShowMenuOrPanel = true;
			if (mPlaybackService != null
					&& mPlaybackService.getMediaPlayer() != null) {
				mPlaybackService.getMediaPlayer().getDuration();
			}
		}
	};

	private boolean isErrorPopUp;
	private SetCanShowMenuRunnable mSetCanShowMenuRunnable;
	private boolean sharpSetupKeyClick = false;
	private boolean isSeeking = false;
	private boolean isUserSeeking = false;
	private boolean canShowMenuOrPanel = false;
	private boolean closePopup = false;
	protected boolean mIsOnPaused = false;
	private boolean backpress = false;
	protected boolean isqiyi = false;
	protected int currentEpisode = 0;
	protected boolean isLogin = false;
	private boolean isClickBufferLong;
	private int historyPosition;
	private boolean mIsInAdDetail;

	public static enum PlayAreaClickAction {
		EnterFullScreen, Replay, Buy, NoPreview, Nothing;
		/**
		 * Maps a stored ordinal back to an action. An ordinal out of range, such as -1 or 5, falls
		 * back to EnterFullScreen instead of throwing the way Enum.valueOf does.
		 */
		public static PlayAreaClickAction valueOf(int ordinal) {
			PlayAreaClickAction[] values = PlayAreaClickAction.values();
			for (PlayAreaClickAction value : values) {
				if (value.ordinal() == ordinal) return value;
			}
			return EnterFullScreen;
		}
	}

	protected PlayAreaClickAction playAreaClickAction = PlayAreaClickAction.EnterFullScreen;


    @Override
	public boolean isPrepared() {
		// Reports not prepared once the host activity is gone or finishing, so the service can
		// skip work for a dead screen.
		return (getActivity()==null||getActivity().isFinishing()) ? false : true;
	}

	/**
	 * Fire-and-forget ad log post. The request runs on the io scheduler, the response body is
	 * ignored, and failures are only logged.
	 */
	private void repostAdLog(String adlogPath) {

		SkyService adLogService = SkyService.ServiceManager.getAdService();
		adLogService.repostAdLog(adlogPath)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<ResponseBody>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						SmartLog.infoLog("ADSMon", e.toString() + "  onerror");
					}

					@Override
					public void onNext(ResponseBody responseBody) {
					}
				});
	}

	@Override
	public void updatePlayerStatus(PlaybackService.PlayerStatus status,
			Object in) {
		// Service callbacks can arrive after the fragment is detached or the activity is
		// finishing. Every view access below depends on this guard.
		if (getActivity()==null ||!isAdded() || getActivity().isFinishing()) {
			return;
		}
		SmartLog.debugLog(TAG, "updatePlayerStatus status = " + status
				+ ", args = " + in);
		// RESPONSE_ERROR, NO_PREVIEW and NO_URL are handled even when no media player exists.
		// Every other status needs both the service and a player.
		if (status == PlaybackService.PlayerStatus.RESPONSE_ERROR) {
			Throwable e = (Throwable) in;
			BaseActivity activity = (BaseActivity) getActivity();
			if (activity == null) {
				return;
			}
			// needAddHistory is cleared before writing, so each play session writes history at
			// most once, whichever path gets here first.
			if (mPlaybackService != null && needAddHistory) {
				needAddHistory = false;
				mPlaybackService.addHistory(0, true);
			}
			activity.apiOnError(e);
			hideBuffer();
			playAreaClickAction = PlayAreaClickAction.Nothing;
			if(!isFullScreen){
				videoPostUrlLayout.setVisibility(View.VISIBLE);
			}
		} else if (status == PlaybackService.PlayerStatus.NO_PREVIEW) {
			playerOkHint.setText(R.string.can_not_play_hint);
			playAreaClickAction = PlayAreaClickAction.NoPreview;
		} else if (status == PlaybackService.PlayerStatus.NO_URL) {
			playAreaClickAction = PlayAreaClickAction.Nothing;
		} else if (mPlaybackService != null
				&& mPlaybackService.getMediaPlayer() != null) {
			// The label lets the auto-next-episode path leave the whole switch. That skips the
			// completion hints, history and the final stopPlayer that would otherwise tear down
			// the episode just started.
			episodeSwitch:
			switch (status) {
			// Resets per-session flags so nothing from the previous clip, such as seeking, pause
			// or the menu gate, carries into the new one.
			case CREATING:
				player_logo_image.setVisibility(View.GONE);
				ad_vip_layout.setVisibility(View.GONE);

				hideMenu();
				hidePanel();
				sharpSetupKeyClick = false;
				mounted = false;
				mIsExiting = false;

				isSeeking = false;
				isUserSeeking = false;
				canShowMenuOrPanel = false;

				closePopup = false;

				isClickBufferLong = false;
				mIsOnPaused = false;
				historyPosition = 0;
				mIsInAdDetail = false;
				break;
			case START:

				// A positive position at START is kept as the resume point; zero leaves
				// historyPosition at 0.
				if (mCurrentPosition > 0) {
					historyPosition = mCurrentPosition;
				}
				player_shadow.setVisibility(View.GONE);
				hideBuffer();
				if (mPlaybackService.getItemEntity() != null
						&& mPlaybackService.getMediaPlayer() != null) {
					updateTitle(mPlaybackService.getItemEntity().getTitle());
					SmartLog.infoLog("PlayerTitle", mPlaybackService.getItemEntity().getTitle());
					updateQuality(mPlaybackService.getCurrentQuality());
					updateTimer(mCurrentPosition);

					player_seekBar.setMax(mPlaybackService.getMediaPlayer()
							.getDuration());
					List<TickData> tickDataList = mPlaybackService
							.getMediaPlayer().getTickDataList();
					player_seekBar.setTicks(tickDataList);
					player_seekBar.setPadding(0, 0, 0, 0);

					String url = mPlaybackService.getItemEntity().getLogo();
					LogUtils.i(TAG, "clipLength:"
							+ mPlaybackService.getMediaPlayer().getDuration()
							+ " logo:" + url);
					// The logo becomes visible only after Picasso loads it. On failure it stays
					// hidden as set in CREATING.
					if (!StringUtils.isEmpty(url)
							&& mPlaybackService.getMediaPlayer().getPlayerMode() == 1) {

						Picasso.with(getActivity()).load(url)
								.into(player_logo_image, new com.squareup.picasso.Callback() {
									@Override
									public void onSuccess() {
										player_logo_image
												.setVisibility(View.VISIBLE);
									}

									@Override
									public void onError(Exception e) {

									}
								});
					}
					actionVideoStarted();
					break;
				}
				break;
			case PLAY: {

				if (mPlaybackService.getItemEntity() == null) {
					break;
				}

				// The player is shown full only when the complete view is visible and the intro
				// scroll view is not. A missing intro view counts as not visible.
				boolean completeVisible = checkCompleteVisible();
				boolean introduceVisible = false;
				if (mVideoPlayerArea != null
						&& mVideoPlayerArea.getRootView().findViewById(
								R.id.introduce_scrollview) != null) {
					if (mVideoPlayerArea.getRootView()
							.findViewById(R.id.introduce_scrollview)
							.getVisibility() == View.VISIBLE) {
						introduceVisible = true;
					} else {
						introduceVisible = false;
					}
				}
				onVideoViewFullVisibility(completeVisible && !introduceVisible);
				actionVideoPlayStart();

				LogUtils.i(TAG, "Play : " + isSeeking);
				if (mPlaybackService.getItemEntity().getLiveVideo()) {
					hideBuffer();
					isSeeking = false;
					isUserSeeking = false;
				}
				// Timer and pause icon are driven only by main content, not by ads.
				if (!mPlaybackService.isPlayingAd()) {
					isqiyi = mPlaybackService.isIqiyi();
					updatePlayerPause();
					timerStart(0);
				}
				if (adImageDialog != null && adImageDialog.isShowing()) {
					adImageDialog.dismiss();
				}
				// A repeated PLAY cancels the pending runnable and restarts the 400 ms delay
				// instead of queueing a second one.
				if (mSetCanShowMenuRunnable == null) {
					mSetCanShowMenuRunnable = new SetCanShowMenuRunnable();
				} else {
					mHandler.removeCallbacks(mSetCanShowMenuRunnable);
				}
				mHandler.postDelayed(mSetCanShowMenuRunnable, 400);
				break;
			}
			case PAUSE:
				timerStop();
				updatePlayerPause();
				if (!backpress && isFullScreen) {
					showPannelDelayOut();
				}
				break;
			case SEEK_COMPLETED:
				// Seeking resumes playback unless the exit layer is showing, so a seek never
				// starts video behind that layer.
				if (!mPlaybackService.getMediaPlayer().isPlaying()
						&& !isPlayExitLayerShow) {
					mPlaybackService.startPlayer();
				}
				mIsOnPaused = false;
				pauseIcon.setVisibility(View.GONE);
				timerStart(2000);
				break;
			case COMPLETED:
				hideMenu();
				hidePanel();
				timerStop();
				isSeeking = false;
				isUserSeeking = false;

				// For COMPLETED, the argument must be a Boolean. A null would throw on unboxing.
				boolean isPreview = (boolean) in;
				if (mPlaybackService.getItemEntity() != null
						&& mPlaybackService.getItemEntity().getLiveVideo()) {
					LogUtils.i(TAG, "retry live play");
					mPlaybackService.preparePlayer(
							mPlaybackService.getItemPk(),
							mPlaybackService.getSubItemPk(), extraSource);
				} else {
					final ItemEntity item = mPlaybackService.getItemEntity();
					CysazoPlayer playerDetail = mPlaybackService
							.getMediaPlayer();
					if (item != null && playerDetail != null) {
						if (item.getMixSubitems() == null) {
							if (item.getExpense() == null) {
								if (playerDetail.getDuration() < 120) {
									playerOkHint.setVisibility(View.INVISIBLE);
									playCompleteTextView
											.setText(getResources().getText(
													R.string.play_finish_hint));
									playAreaClickAction = PlayAreaClickAction.Replay;
								} else {
									playerOkHint.setVisibility(View.INVISIBLE);
									playCompleteTextView
											.setText(getResources()
													.getText(R.string.play_finish_hint));
									playAreaClickAction = PlayAreaClickAction.Replay;
								}
							} else {
								if (isPreview) {
									if (isLogin) {
										playerOkHint
												.setVisibility(View.INVISIBLE);
										playCompleteTextView
												.setText(getResources()
														.getText(
																R.string.preview_play_finish_hint));
										playAreaClickAction = PlayAreaClickAction.Buy;
									} else {
										playerOkHint
												.setVisibility(View.INVISIBLE);
										playCompleteTextView
												.setText(getResources()
														.getText(
																R.string.preview_play_finish_hint));
										playAreaClickAction = PlayAreaClickAction.Buy;
									}
								} else {
									playerOkHint.setVisibility(View.INVISIBLE);
									playCompleteTextView.setText(getResources()
											.getText(R.string.play_finish_hint));
									playAreaClickAction = PlayAreaClickAction.Replay;
								}
							}
						} else {
							// Choosing the next episode. For example, with 5 sub-items where the
							// current one is index 2: if item 3 is free and has a clip, playback
							// switches to it. If item 3 needs buying, only its data is shown and
							// the Buy hint follows. If the current pk is not found, index ends at
							// 5 and the finish hint is used.
							ItemEntity[] mSubItems = mPlaybackService
									.getItemEntity().getMixSubitems();
							if (mSubItems != null) {
								int index;
								if (isPreview) {
									index = 0;
								} else {
									for (index = 0; index < mSubItems.length; ++index) {
										if (mPlaybackService.getSubItemPk() == mSubItems[index]
												.getPk()) {
											if (index < mSubItems.length - 1) {
												ItemEntity mNextItemEntity = mSubItems[index + 1];
												if (!isEpisodeNeedBuy(index + 1)) {
													if (mNextItemEntity == null
															|| mNextItemEntity
																	.getClip() == null) {
														// A missing next item or clip leaves index below the
														// last one, so the Buy hint branch below is taken.
														break;
													}
													// The exit log records the old position before
													// mCurrentPosition is reset further down.
													mPlaybackService
															.logVideoExit(
																	mCurrentPosition,
																	"next");
													final ItemEntity.Clip clip = mNextItemEntity
															.getClip();
													mPlaybackService
															.getItemEntity()
															.setTitle(
																	mNextItemEntity
																			.getTitle());
													mPlaybackService
															.getItemEntity()
															.setClip(clip);
													player_logo_image
															.setVisibility(View.GONE);
													// The old player is stopped and the container
													// emptied before the surfaces and container are
													// handed back to the service for the next episode.
													clearRunnable();
													mPlaybackService
															.stopPlayer(true);
													actionVideoPlayStart();
													player_surface
															.setVisibility(View.GONE);
													player_container
															.setVisibility(View.GONE);
													player_container
															.removeAllViews();
													mPlaybackService
															.setSurfaceView(player_surface);
													mPlaybackService
															.setAdSurfaceView(ad_player_surface);
													mPlaybackService
															.setQiyiContainer(player_container);
													player_shadow
															.setVisibility(View.VISIBLE);

													showBuffer("即将放映："
															+ mPlaybackService
																	.getItemEntity()
																	.getTitle());
													this.updateTitle(mNextItemEntity
															.getTitle());
													extraSubItemPk = mNextItemEntity
															.getPk();
													// switchTelevision still gets the old episode's
													// position. The reset to 0 must stay after this
													// call.
													mPlaybackService
															.switchTelevision(
																	mCurrentPosition,
																	mNextItemEntity
																			.getPk(),
																	clip.getUrl());
													currentEpisode = index + 1;
													this.onEpisodeChanged(index + 1);
													mCurrentPosition = 0;
													player_seekBar.setProgress(0);
													// the next episode is playing now, skip the completion handling
													break episodeSwitch;
												} else {
													switchEpisodeData(index + 1);
													this.onEpisodeChanged(index + 1);
													mCurrentPosition = 0;
												}
											}
											break;
										}
									}
								}

								// Preview end always offers Buy. Otherwise Buy is offered while
								// later episodes remain, and Replay once the last one is reached.
								if (isPreview) {
									playerOkHint.setVisibility(View.INVISIBLE);
									playCompleteTextView.setText(getResources()
											.getText(
													R.string.preview_play_finish_hint));
									playAreaClickAction = PlayAreaClickAction.Buy;
								} else if (index < mSubItems.length - 1) {
									playerOkHint.setVisibility(View.INVISIBLE);
									playCompleteTextView
											.setText(getResources()
													.getText(R.string.can_not_play_newest_hint));
									playAreaClickAction = PlayAreaClickAction.Buy;
								} else {
									playerOkHint.setVisibility(View.INVISIBLE);
									playCompleteTextView.setText(getResources()
											.getText(R.string.play_finish_hint));
									playAreaClickAction = PlayAreaClickAction.Replay;
								}
							}
						}
					}
					// A finished preview keeps the watched position in history. A full play ends
					// further down and stores 0, so the next play starts from the beginning.
					if (isPreview) {
						if (mPlaybackService.getItemEntity().getLiveVideo()
								&& "sport".equals(mPlaybackService
										.getItemEntity().getContentModel())) {
							// Live sport previews return to split screen instead of leaving the
							// page.
							this.stopPlayerAndResizeToSplitScreen();
						} else {
							if (needAddHistory) {
								needAddHistory = false;
								mPlaybackService.addHistory(mCurrentPosition,
										true);
							}
							if (isFullScreen) {
								goOtherPage(18);
							} else {
								tv.solrora.app.core.client.NetworkUtils.setEntryDetailRelatedItem(String.valueOf(mItemEntity
										.getPk()));
								tv.solrora.app.core.client.NetworkUtils.setEntryDetailRelatedTitle(String.valueOf(mItemEntity
										.getTitle()));
								tv.solrora.app.core.client.NetworkUtils.setEntryDetailRelatedChannel(tv.solrora.app.core.client.NetworkUtils.gEntryDetail.channel);
								mPlaybackService.logExpenseVideoPreview(
										mCurrentPosition, "wait");
								mPlaybackService.logVideoExit(mCurrentPosition,
										"finish");
							}
						}
					} else {
						if (needAddHistory) {
							needAddHistory = false;
							mPlaybackService.addHistory(0, true);
						}
						if (isFullScreen) {
							if (playAreaClickAction == PlayAreaClickAction.Buy) {
								goOtherPage(18);
							} else {
								tv.solrora.app.core.client.NetworkUtils.setEntryDetailRelatedItem(String.valueOf(mItemEntity
										.getPk()));
								tv.solrora.app.core.client.NetworkUtils.setEntryDetailRelatedTitle(String.valueOf(mItemEntity
										.getTitle()));
								tv.solrora.app.core.client.NetworkUtils.setEntryDetailRelatedChannel(tv.solrora.app.core.client.NetworkUtils.gEntryDetail.channel);
								mPlaybackService.logVideoExit(mCurrentPosition,
										"finish");
								PageIntent pageIntent = new PageIntent();
								pageIntent
										.toPlayFinish(
												this,
												mItemEntity.getContentModel(),
												extraItemPk,
												100,
												mPlaybackService.hasHistory,
												"shopDetail",
												mPlaybackService.getItemEntity()
														.getTitle());
							}
						} else {
							tv.solrora.app.core.client.NetworkUtils.setEntryDetailRelatedItem(String.valueOf(mItemEntity
									.getPk()));
							tv.solrora.app.core.client.NetworkUtils.setEntryDetailRelatedTitle(String.valueOf(mItemEntity
									.getTitle()));
							tv.solrora.app.core.client.NetworkUtils.setEntryDetailRelatedChannel(tv.solrora.app.core.client.NetworkUtils.gEntryDetail.channel);
							mPlaybackService.logVideoExit(mCurrentPosition,
									"finish");
						}
					}
					// Runs for every non-live completion that did not switch episodes. Live video
					// was re-prepared above instead.
					clearRunnable();
					mPlaybackService.stopPlayer(true);
					actionVideoPlayCompleted();
				}
				break;
			case NO_PREVIEW:
				hideMenu();
				hidePanel();
				timerStop();
				playerOkHint.setText(R.string.can_not_play_hint);
				playAreaClickAction = PlayAreaClickAction.NoPreview;
				if (mPlaybackService.getItemEntity().getLiveVideo()
						&& "sport".equals(mPlaybackService.getItemEntity()
								.getContentModel())) {
					this.stopPlayerAndResizeToSplitScreen();
				} else {
					if (needAddHistory) {
						needAddHistory = false;
						mPlaybackService.addHistory(mCurrentPosition, true);
					}
					if (isFullScreen) {
						goOtherPage(18);
					}
				}
				actionVideoPlayCompleted();
				break;
			case ERROR:
				String errorMsg = (String) in;
				LogUtils.e(TAG, "onError:" + errorMsg);
				// isErrorPopUp keeps a second ERROR or AUTH_FAILED from stacking another popup
				// while one is up.
				if (!mIsExiting && !isDetached() && !isErrorPopUp) {
					removeBufferingLongTime();
					isErrorPopUp = true;
					// History is saved only when something was watched, that is, a position above
					// 0.
					if (mCurrentPosition > 0 && needAddHistory) {
						needAddHistory = false;
						mPlaybackService.addHistory(mCurrentPosition, true);
					}
					// Open menu popups are closed first so the error popup is not hidden behind
					// them.
					if (this.isPopWindowShow()) {
						if (popDialog != null) {
							popDialog.dismiss();
							popDialog = null;
						}
						if (qualityPopupWindow != null) {
							qualityPopupWindow.dismiss();
							qualityPopupWindow = null;
						}
					}
					showPopup((byte) 3);
				}
				break;
			case AUTH_FAILED:
				if (!mIsExiting && !isDetached() && !isErrorPopUp) {
					removeBufferingLongTime();
					isErrorPopUp = true;
					if (mCurrentPosition > 0 && needAddHistory) {
						needAddHistory = false;
						mPlaybackService.addHistory(mCurrentPosition, true);
					}
					if (this.isPopWindowShow()) {
						if (popDialog != null) {
							popDialog.dismiss();
							popDialog = null;
						}
						if (qualityPopupWindow != null) {
							qualityPopupWindow.dismiss();
							qualityPopupWindow = null;

						}
					}
					showPopup((byte) 5);
				}
				break;
			case S3DEVICE_VIDEO_SIZE:
				// Returning here has the same effect as break, because nothing follows the switch.
				if (mIsExiting) {
					return;
				}
				if (isClickBufferLong) {
					isClickBufferLong = false;
					timerStart(0);
				}
				break;
			case CONTINUE_BUFFERING:
				if (mIsExiting) {
					return;
				}
				if (isPopWindowShow()) {
					return;
				}
				if (isDetached()) {
					return;
				}
				// For CONTINUE_BUFFERING, the argument must be an Integer. It is the position
				// shown as the last-played time.
				int time = (int) in;
				showBuffer("上次放映："+getTimeString((time)));
				break;
			}

		}
	}
}
