package tv.solrora.detailpage.view;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import rx.Subscription;
import tv.solrora.app.ad.Advertisement;
import tv.solrora.app.core.PageIntent;
import tv.solrora.app.db.HistoryManager;
import tv.solrora.app.entity.ClipEntity;
import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.app.player.OnNoNetConfirmListener;
import tv.solrora.app.video.DaisyVideoView;
import tv.solrora.app.widget.ModuleMessagePopWindow;
import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.detailpage.DetailPageContract;
import tv.solrora.detailpage.R;
import tv.solrora.library.util.LogUtils;
import tv.solrora.player.gui.PlaybackService;
import tv.solrora.player.gui.PlayerMenu;
import tv.solrora.player.gui.PlayerMiddleAdNoticePopup;
import tv.solrora.player.gui.PlayerQualityPopupWindow;
import tv.solrora.player.gui.PlayerQualitySwitchedPopup;
import tv.solrora.player.gui.PlayerQualityWillSwitchPopup;
import tv.solrora.player.gui.PlayerSettingMenu;
import tv.solrora.player.listener.EpisodeOnclickListener;
import tv.solrora.player.listener.OnMenuListItemClickListener;
import tv.solrora.player.widget.AdImageDialog;
import tv.solrora.player.widget.AspectRatioFrameLayout;
import tv.solrora.player.widget.CustomSeekBar;

/**
 * Abstract detail-page fragment that embeds the player and handles its service, menu, ad and focus
 * callbacks. When no arguments are supplied it finishes the activity in onCreate, so createPlayer
 * never runs.
 */
public abstract class BaseVideoFragment extends Fragment implements PlaybackService.Client.Callback,
        PlayerMenu.OnCreateMenuListener,
        Advertisement.OnPauseVideoAdListener,
        PlaybackService.ServiceCallback,
        EpisodeOnclickListener,
        OnMenuListItemClickListener,
        View.OnFocusChangeListener {


    private static final String PlAYSTART = "即将放映：";
    private static final String HISTORYCONTINUE = "上次放映：";
    public boolean mounted;
    private static final String TAG = BaseVideoFragment.class.getSimpleName();
    private static final String ARG_DATA = "data";
    public static final int PAYMENT_REQUEST_CODE = 214;
    public static final int PAYMENT_SUCCESS_CODE = 92;
    private ConnectionChangeReceiver connectionChangeReceiver;
    public boolean needAddHistory = false;

    private boolean isPlayStarted = false;
    public PlaybackService mPlaybackService;
    private PlaybackService.Client mClient;
    protected DetailPageContract.Presenter mPresenter;

    protected ItemEntity mItemEntity;

    private Context mContext;
    private HistoryManager historyManager;
    private Subscription apiClipSubsc;
    private Subscription checkVideoViewFullVisibilitySubsc;
    private Subscription mPlayAuthExpirySubscription = null;

    private boolean isFullScreen = false;
    protected int extraItemPk = 0;
    private int extraSubItemPk = 0;
    protected String extraSource = "";
    private boolean sharpSetupKeyClick = false;
    private boolean backpress = false;
    protected int mRemandDay = -1;

    protected Rect fullScreenRect = null;
    /**
     * Quality menu ids run from 0 to 8 and episode ids start at 100, so the two ranges never
     * overlap.
     */
    private static final int MENU_QUALITY_ID_START = 0;
    private static final int MENU_QUALITY_ID_END = 8;
    private static final int MENU_TELEPLAY_ID_START = 100;

    private NoOperationRunnable mNoOperationRunnable = null;
    private PrepareRunnable mPrepareRunnable;
    // panel macro define.
    private static final int MSG_SEK_ACTION = 103;
    private static final int MSG_AD_COUNTDOWN = 104;
    private static final int MENU_RESTART = 30;
    private static final int MENU_KEFU_ID = 20;
    private static final int MSG_SHOW_BUFFERING_LONG = 105;
    private static final int MSG_HIDE_PANEL = 107;
    private static final int MSG_DELAY_PLAY = 108;
    private static final int MENU_HIDE = 109;
    private static final byte POP_TYPE_BUFFERING_LONG = 1;
    private static final byte POP_TYPE_PLAYER_ERROR = 3;
    private static final byte POP_TYPE_PLAYER_NET_ERROR = 4;
    private static final byte POP_TYPE_PLAYER_AUTH_FAILED = 5;

    protected int currentEpisode = 0;
    private static final int EVENT_CLICK_VIP_BUY = 16;
    private static final int EVENT_CLICK_KEFU = 17;
    private static final int EVENT_COMPLETE_BUY = 18;
    private static final int EVENT_PLAY_EXIT = 19;


    /********************************** view **********************************************************************/
    private FrameLayout player_container;
    private RelativeLayout panel_layout;
    private RecyclerImageView videoPostUrl;
    private FrameLayout videoPostUrlLayout;
    private FrameLayout playCompleteLayout;
    private TextView playCompleteTextView;
    private TextView playerOkHint;
    protected View parentView;
    protected View videoFocus;
    private SurfaceView player_surface;
    private LinearLayout player_buffer_layout;
    private RecyclerImageView player_buffer_img;
    private ImageView pauseIcon;
    private TextView player_buffer_text;
    private TextView player_timer;
    private TextView player_title;
    private TextView player_quality;
    private CustomSeekBar player_seekBar;
    private AspectRatioFrameLayout ad_player_surface_container;
    private SurfaceView ad_player_surface;
    private TextView ad_count_text;
    private TextView ad_vip_text;
    private View ad_vip_layout;
    private DaisyVideoView middle_ad_view;
    private LinearLayout player_top_panel;
    private RecyclerImageView player_logo_image;
    private RecyclerImageView player_previous;
    private RecyclerImageView player_start;
    private RecyclerImageView player_forward;
    private RecyclerImageView player_shadow;
    private ListView player_menu;
    private View mVideoPlayerAreaPlaceHolder;

    private Animation top_fly_down;
    private Animation top_fly_up;
    private Animation panelShowAnimation;
    private Animation panelHideAnimation;

    private AnimationDrawable animationDrawable;
    private boolean isErrorPopUp;

    private boolean isClickBufferLong;

    private AdImageDialog adImageDialog;
    protected boolean isPlayCompleted = false;
    private boolean mIsInAdDetail;
    private boolean mIsClickKefu;

    private ModuleMessagePopWindow popDialog;
    private int popShowType;
    private boolean isPlayExitLayerShow;
    private boolean mIsExiting;
    private PlayerSettingMenu settingMenu;
    private PlayerQualityPopupWindow qualityPopupWindow;
    private PlayerQualitySwitchedPopup switchedPopup;
    private PlayerQualityWillSwitchPopup willSwitchPopup;
    private PlayerMiddleAdNoticePopup middleAdNoticePopup;
    private boolean isTouchTracking = false;
    private boolean isSeeking = false;
    private boolean isUserSeeking = false;
    private int touchPosition;
    private SetCanShowMenuRunnable mSetCanShowMenuRunnable;
    private UpdateProgressRunnable updateProgressRunnable;
    private boolean canShowMenuOrPanel = false;
    private boolean closePopup = false;
    protected boolean mIsOnPaused = false;
    protected boolean isqiyi = false;
    private String contentMode = "";
    private String to = "";
    private boolean isGoOtherPage = false;
    private boolean lastVideoIsFullInScreen = true;
    private boolean enterFullScreenByBtn = false;

    private ClipEntity.Quality switchingQuality = null;
    protected boolean activityHasGone = false;
    protected boolean isLogin = false;

    private boolean needShowQualitySwitched = false;

    private RelativeLayout mVideoPlayerArea;
    protected PlayAreaClickAction playAreaClickAction = PlayAreaClickAction.EnterFullScreen;
    /**
     * In full screen, clicks go to the transport controls. Otherwise only the purchase text and
     * the play area react, and playAreaClickAction decides what the play area does.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isFullScreen) {
                int i1 = v.getId();
                if (i1 == R.id.player_previous) {
                    previousClick(v);
                } else if (i1 == R.id.player_forward) {
                    forwardClick(v);
                } else if (i1 == R.id.player_start) {
                    playPauseVideo();
                } else if (i1 == R.id.player_surface || i1 == R.id.player_container) {
                    // Play/pause only toggles once playback is prepared, no popup is open, the
                    // fragment is not exiting, and SetCanShowMenuRunnable has set
                    // canShowMenuOrPanel. A click while the menu is open only closes the menu.
                    if (!mIsExiting && mPlaybackService != null && mPlaybackService.isPlayerPrepared() && !isPopWindowShow() && canShowMenuOrPanel) {
                        if (isMenuShow()) {
                            hideMenu();
                        } else {
                            playPauseVideo();
                        }
                    }
                } else if (i1 == R.id.ad_vip_text) {
                    ad_vip_layout.setVisibility(View.GONE);
                    goOtherPage(EVENT_CLICK_VIP_BUY);
                }
            } else {
                if (v.getId() == R.id.ad_vip_text) {
                    ad_vip_layout.setVisibility(View.GONE);
                    goOtherPage(EVENT_CLICK_VIP_BUY);
                } else if (v.getId() == R.id.player_surface || v.getId() == R.id.player_container) {
                    switch (playAreaClickAction) {
                        case EnterFullScreen:
                            // Counts as paused when there is no media player, or when the player
                            // is not playing and no ad is running.
                            boolean isPause = (mPlaybackService.getMediaPlayer() != null && !mPlaybackService.getMediaPlayer().isPlaying() && !mPlaybackService.isPlayingAd()) || mPlaybackService.getMediaPlayer() == null;
                            // Playback restarts only when it has completed and nothing is playing,
                            // so a click during playback or an ad never restarts it.
                            if (isVideoPlayCompleted() && isPause) {
                                startPlayer();
                            }
                            switchFullScreenAndSize(true, false);
                            // After a completed video, entering full screen also opens the
                            // play-finish page.
                            if (isPlayCompleted) {
                                PageIntent pageIntent = new PageIntent();
                                pageIntent.toPlayFinish(BaseVideoFragment.this, mItemEntity.getContentModel(), extraItemPk, 100, mPlaybackService.hasHistory, "shopDetail", to, mItemEntity.getTitle());
                            }
                            break;
                        case Replay:
                            boolean isPause2 = (mPlaybackService.getMediaPlayer() != null && !mPlaybackService.getMediaPlayer().isPlaying() && !mPlaybackService.isPlayingAd()) || mPlaybackService.getMediaPlayer() == null;
                            if (isVideoPlayCompleted() && isPause2) {
                                startPlayer();
                            }
                            break;
                        case Buy:
                        // Buy and NoPreview are handled the same way: the player is stopped before
                        // the purchase flow starts.
                        case NoPreview:
                            stopPlayerForOtherPage("expense");
                            mPresenter.handlePurchase();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    };

    private View parent;


    /*******************************************************private  value ***********************************************/
    private int mSeekToPosition;
    private int mAdCount;
    private boolean isSeekingExit;

    private int historyPosition;
    private int mCurrentPosition;
    private PlaybackHandler mHandler;
    private Advertisement mAdvertisement;

    private boolean isPreloadIn;

    @Override
    public void onAttach(Context context) {
        // The context is stored before super.onAttach, so it is already set when any later
        // lifecycle method runs.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null == bundle) {
            LogUtils.e(TAG, "onCreate error.");
            getActivity().finish();
            return;
        }
        // Covers the whole display. For example, a 1920x1080 display gives Rect(0, 0, 1920, 1080).
        fullScreenRect = new Rect(0, 0, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        createPlayer();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views and the pause-ad listener are set up before the client connects.
        initView(parentView);
        registerConnectionReceiver();
        mAdvertisement.setOnPauseVideoAdListener(this);
        mClient.connect();
        showBuffer(null);

        return parentView;
    }


    /**
     * Runs once to unlock the menu and panel. Until it runs, play-area clicks in full screen do
     * nothing.
     */
    private class SetCanShowMenuRunnable implements Runnable {

        @Override
        public void run() {
            if (mHandler != null) {
                mHandler.removeCallbacks(this);
            }
            canShowMenuOrPanel = true;
            if (mPlaybackService != null && mPlaybackService.getMediaPlayer() != null) {
                mPlaybackService.getMediaPlayer().getDuration();
            }
        }
    }

    /**
     * Switches to full screen after a stretch of no input. This only happens while video or an ad
     * is playing or mIsOnPaused is set.
     */
    private class NoOperationRunnable implements Runnable {
        @Override
        public void run() {
            if (mHandler != null) {
                mHandler.removeCallbacks(this);
            }
            if ((mPlaybackService.getMediaPlayer() != null && mPlaybackService.getMediaPlayer().isPlaying()) || (mIsOnPaused) || mPlaybackService.isPlayingAd()) {
                requestVideoFocus();
                switchFullScreenAndSize(true, false);
                onNoOperationEnterFullscreen();
            }
        }
    }

    /**
     * Defers preparePlayer. Nothing runs and nothing is reposted if mHandler is null.
     */
    private class PrepareRunnable implements Runnable {

        @Override
        public void run() {
            if (mHandler != null) {
                mHandler.removeCallbacks(this);
                // Wait until the remaining-days value is known before preparing the player.
                if (mRemandDay != -1) {
                    mPlaybackService.preparePlayer(extraItemPk, extraSubItemPk, extraSource);
                    mPrepareRunnable = null;
                } else {
                    // There is no retry limit. While mRemandDay stays -1, this reposts every 100
                    // ms.
                    mHandler.postDelayed(this, 100);
                }
            }
        }
    }

    /**
     * Always returns false, so hover events still reach the view's own handling.
     */
    private View.OnHoverListener onHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            if (v.getId() == R.id.parent) {
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                    v.requestFocus();
                }
            } else if (v.getId() == R.id.player_container || v.getId() == R.id.player_surface) {
                // A fully transparent play area ignores hover.
                if (mVideoPlayerArea.getAlpha() <= 0) return false;
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                    // Hovering gives the play area focus only outside full screen.
                    if (!isFullScreen) mVideoPlayerArea.requestFocus();
                } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Focus is kept while the primary button is held, so a press that drags off
                    // the area does not drop focus.
                    if (mVideoPlayerArea.hasFocus() && event.getButtonState() != MotionEvent.BUTTON_PRIMARY) {
                        mVideoPlayerArea.clearFocus();
                    }
                }
            }
            return false;
        }
    };


    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mPlaybackService == null || mPlaybackService.getItemEntity() == null) return;
            // Live items have no timeline, so the timer is not updated for them, and it is also
            // not updated while exiting.
            if (!mPlaybackService.getItemEntity().getLiveVideo() && !mIsExiting) {
                updateTimer(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTouchTracking = true;
            isUserSeeking = true;

            if (mPlaybackService.getItemEntity() != null && !mPlaybackService.getItemEntity().getLiveVideo()) {
                // While dragging, the timer is stopped and any panel-hide or pending seek is
                // cancelled. The panel then stays up and an earlier seek cannot fire mid-drag.
                timerStop();
                mHandler.removeMessages(MSG_HIDE_PANEL);
                if (mHandler.hasMessages(MSG_SEK_ACTION)) {
                    mHandler.removeMessages(MSG_SEK_ACTION);
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTouchTracking = false;
            if (mPlaybackService.getItemEntity() == null) return;
            if (mPlaybackService.getMediaPlayer() == null) return;
            // Records where playback was before the drag.
            touchPosition = mPlaybackService.getMediaPlayer().getCurrentPosition();
            isSeeking = true;
            isUserSeeking = false;
            mIsOnPaused = false;
            int seekProgress = seekBar.getProgress();
            // Keep the seek target at least 3 seconds before the end.
            int maxSeek = mPlaybackService.getMediaPlayer().getDuration() - 3000;
            // For example, with a 120000 ms duration maxSeek is 117000, so a drop at 119000 seeks
            // to 117000.
            if (seekProgress >= maxSeek) {
                seekProgress = maxSeek;
            }
            mSeekToPosition = seekProgress;
            mCurrentPosition = seekProgress;
            // The seek is applied 1 s later. Starting another drag within that second cancels it.
            mHandler.sendEmptyMessageDelayed(MSG_SEK_ACTION, 1000);
        }
    };


    int AdIndex = 0;

    private long lastSeekKeyDown = 0;
    private int offsets = 0;
    private int offn = 1;
    private OnNoNetConfirmListener onNoNetConfirmListener = new OnNoNetConfirmListener() {
        @Override
        public void onNoNetConfirm() {
            isSetupNetClick = true;
        }
    };


    private boolean isSetupNetClick;
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
        }
    };


    public enum PlayAreaClickAction {
        /**
         * valueOf(int) matches on ordinal, so reordering these constants changes which action each
         * stored number maps to.
         */
        EnterFullScreen, Replay, Buy, NoPreview, Nothing;

        // Falls back to EnterFullScreen when no constant has the given ordinal.
        public static PlayAreaClickAction valueOf(int index) {
            for (PlayAreaClickAction action : values()) {
                if (action.ordinal() == index) {
                    return action;
                }
            }
            return EnterFullScreen;
        }
    }

    private long lastSwitchScreenSizeTime = 0;

    private boolean autoPause = false;


    /**
     * Guards seekCount and the checks of forwardRunnable and previousRunnable, which both repeat
     * runnables share.
     */
    private final Object seekRunnableLock = new Object();
    private int seekCount = 0;

    private ForwardRunnable forwardRunnable = null;
    private PreviousRunnable previousRunnable = null;

    /**
     * Repeats forward seeks while the key is held. Each run steps once, then reposts only if
     * forwardRunnable is still set and the last key-down was under 1 s ago. Clearing
     * forwardRunnable stops the chain.
     */
    private class ForwardRunnable implements Runnable {
        private View view;

        ForwardRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (BaseVideoFragment.this.mHandler != null) {
                BaseVideoFragment.this.mHandler.removeCallbacks(this);
                BaseVideoFragment.this.forwardClick(view);
                synchronized (seekRunnableLock) {
                    seekCount = seekCount + 1;
                    if (forwardRunnable != null) {
                        if (System.currentTimeMillis() - lastSeekKeyDown < 1000) {
                            // The first 14 repeats come every 100 ms (about 10 steps a second),
                            // after that every 33 ms (about 30 a second). For example, the 15th
                            // repeat speeds up.
                            mHandler.postDelayed(forwardRunnable, seekCount < 15 ? 100 : 33);
                        } else {
                            // If no key-down arrived in the last second, this is handled as a
                            // release. The event passed is null, so the handler must not read it.
                            BaseVideoFragment.this.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Backward counterpart of ForwardRunnable, with the same timing, stop rule and release
     * handling.
     */
    private class PreviousRunnable implements Runnable {
        private View view;

        PreviousRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (BaseVideoFragment.this.mHandler != null) {
                BaseVideoFragment.this.mHandler.removeCallbacks(this);
                BaseVideoFragment.this.previousClick(view);

                synchronized (seekRunnableLock) {
                    seekCount = seekCount + 1;
                    if (previousRunnable != null) {
                        if (System.currentTimeMillis() - lastSeekKeyDown < 1000) {
                            // Same schedule as forward: 100 ms for the first 14 repeats, 33 ms
                            // after that.
                            mHandler.postDelayed(previousRunnable, seekCount < 15 ? 100 : 33);
                        } else {
                            // Treated as a left-key release, again with a null event.
                            BaseVideoFragment.this.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, null);
                        }
                    }
                }
            }

        }
    }

    private final Object UpdateProgressLock = new Object();
    private int bufferingCount = 0;


}
