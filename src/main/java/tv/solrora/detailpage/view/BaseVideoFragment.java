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
import android.content.Intent;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import cn.com.dragontec.smartlog.SmartLog;
import tv.solrora.app.core.Source;
import tv.solrora.player.CysazoPlayer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import java.util.List;
import tv.solrora.app.BaseActivity;
import tv.solrora.app.network.entity.AdElementEntity;
import tv.solrora.app.network.entity.SpotAdElementEntity;
import tv.solrora.library.exception.ExceptionUtils;
import tv.solrora.app.util.NetworkUtils;
import okhttp3.ResponseBody;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import tv.solrora.app.network.SkyService;
import tv.solrora.library.util.StringUtils;
import tv.solrora.player.model.TickData;
import com.velreren.sdk.player.AdItem;
import com.velreren.sdk.player.IAdController;
import android.view.Gravity;
import cn.cysazo.truetime.TrueTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import tv.solrora.app.core.PageIntentInterface;
import tv.solrora.app.network.entity.PlayAuthExpiryResult;
import tv.solrora.player.listener.SettingMenuSkipHeaderAndTrailerListener;
import tv.solrora.player.model.QuailtyEntity;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.widget.PopupWindow;
import tv.solrora.account.CysazoActivator;
import tv.solrora.app.VodApplication;
import tv.solrora.app.entity.History;
import tv.solrora.app.ui.ToastTip;
import tv.solrora.app.util.Utils;
import android.animation.ObjectAnimator;
import android.app.Activity;
import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.functions.Func1;
import tv.solrora.app.alert.AlertConstant;
import android.content.BroadcastReceiver;
import android.os.Message;
import java.lang.ref.WeakReference;

/**
 * Implements the service, menu, pause-ad, episode and focus callback interfaces so all of them
 * report into this one instance; the callbacks change views directly, so they have to arrive on
 * the main thread.
 */
public abstract class BaseVideoFragment extends Fragment implements PlaybackService.Client.Callback,
        PlayerMenu.OnCreateMenuListener,
        Advertisement.OnPauseVideoAdListener,
        PlaybackService.ServiceCallback,
        EpisodeOnclickListener,
        OnMenuListItemClickListener,
        View.OnFocusChangeListener {


    /**
     * Prefix of the buffering prompt shown while the next episode loads; the episode switch paths
     * build the same text inline and append the episode title.
     */
    private static final String PlAYSTART = "即将放映：";
    /**
     * Prefix of the resume prompt; CONTINUE_BUFFERING shows the same text inline followed by the
     * resume position formatted as HH:MM:SS by getTimeString.
     */
    private static final String HISTORYCONTINUE = "上次放映：";
    /**
     * Only cleared on CREATING and otherwise written to the lifecycle logs together with
     * sharpSetupKeyClick.
     */
    public boolean mounted;
    private static final String TAG = BaseVideoFragment.class.getSimpleName();
    private static final String ARG_DATA = "data";
    /**
     * handleOnActivityResult compares the literal 214 for the payment page; together with result
     * 92 it applies a pending quality switch, re-checks play rights and restarts playback, any
     * other result re-prepares the current video.
     */
    public static final int PAYMENT_REQUEST_CODE = 214;
    public static final int PAYMENT_SUCCESS_CODE = 92;
    private ConnectionChangeReceiver connectionChangeReceiver;
    /**
     * Turned on by actionVideoStarted; each guarded save clears it before calling addHistory, so a
     * later exit path in the same session does not write the same history again.
     */
    public boolean needAddHistory = false;

    /**
     * Set once the first content or ad start is reported and never cleared here; while false,
     * showBuffer and a return to small screen keep the poster layer visible.
     */
    private boolean isPlayStarted = false;
    /**
     * Assigned in onConnected and set to null on disconnect and in onDestroyView; posted runnables
     * and callbacks can outlive the binding, which is why most methods null-check it.
     */
    public PlaybackService mPlaybackService;
    /**
     * Created in createPlayer and connected in onCreateView; its connection lands in onConnected
     * and it is disconnected and reset in onDestroyView.
     */
    private PlaybackService.Client mClient;
    protected DetailPageContract.Presenter mPresenter;

    protected ItemEntity mItemEntity;

    private Context mContext;
    private HistoryManager historyManager;
    private Subscription apiClipSubsc;
    /**
     * Per-second visibility poll from checkVideoViewFullVisibility; each call replaces the
     * previous subscription and onPause cancels it.
     */
    private Subscription checkVideoViewFullVisibilitySubsc;
    /**
     * Pending play-rights request from checkPlayAuthExpiry; a new request cancels an unfinished
     * one and onDestroy cancels whatever is left.
     */
    private Subscription mPlayAuthExpirySubscription = null;

    /**
     * Current screen mode; only switchFullScreenAndSize changes it, and key handling, clicks,
     * popups and the panel all branch on it.
     */
    private boolean isFullScreen = false;
    /**
     * extraItemPk, extraSubItemPk and extraSource are the arguments of every preparePlayer call;
     * extraSubItemPk follows episode switches so a re-prepare reloads the episode on screen.
     */
    protected int extraItemPk = 0;
    private int extraSubItemPk = 0;
    protected String extraSource = "";
    /**
     * Set by onKeyDown when one of the device-specific setting or episode key codes is pressed,
     * reset on CREATING and only logged otherwise.
     */
    private boolean sharpSetupKeyClick = false;
    /**
     * When true, onResume restarts the player and then clears it; the PAUSE status also reads it
     * and skips showing the panel.
     */
    private boolean backpress = false;
    /**
     * -1 means the remaining-days value is not known yet; onConnected and PrepareRunnable hold
     * preparePlayer back until another value has been stored.
     */
    protected int mRemandDay = -1;

    /**
     * Screen-sized rectangle from the display metrics, applied to the player area in full screen;
     * the small size comes from getNormalVideoRect.
     */
    protected Rect fullScreenRect = null;
    /**
     * Menu values 1 to 8 select a quality, because createMenu stores each quality's value plus
     * one, and values above 100 are sub-item pks; onMenuClicked decodes them with the literals.
     */
    private static final int MENU_QUALITY_ID_START = 0;
    private static final int MENU_QUALITY_ID_END = 8;
    private static final int MENU_TELEPLAY_ID_START = 100;

    /**
     * Single reusable idle-timer task; startNoOperationTimer reschedules it and
     * stopNoOperationTimer cancels it.
     */
    private NoOperationRunnable mNoOperationRunnable = null;
    /**
     * Non-null only while a deferred prepare is pending; clearRunnable cancels it before every
     * stopPlayer so a stopped player is not prepared again.
     */
    private PrepareRunnable mPrepareRunnable;
    // panel macro define.
    private static final int MSG_SEK_ACTION = 103;
    /**
     * Handler message codes; the sending sites and PlaybackHandler use the literal values 103
     * seek, 104 ad countdown, 105 long buffering, 107 panel hide, 108 pause and start, and 109
     * menu refresh.
     */
    private static final int MSG_AD_COUNTDOWN = 104;
    /**
     * Menu value that restarts the video from position 0 in onMenuClicked; 20 below opens the help
     * page.
     */
    private static final int MENU_RESTART = 30;
    private static final int MENU_KEFU_ID = 20;
    private static final int MSG_SHOW_BUFFERING_LONG = 105;
    private static final int MSG_HIDE_PANEL = 107;
    private static final int MSG_DELAY_PLAY = 108;
    private static final int MENU_HIDE = 109;
    /**
     * Type codes for showPopup: 1 offers a quality change, 3 reports a player error, 4 shows a
     * network toast and 5 reports an authorisation failure.
     */
    private static final byte POP_TYPE_BUFFERING_LONG = 1;
    private static final byte POP_TYPE_PLAYER_ERROR = 3;
    private static final byte POP_TYPE_PLAYER_NET_ERROR = 4;
    private static final byte POP_TYPE_PLAYER_AUTH_FAILED = 5;

    /**
     * Index of the episode in mItemEntity's sub-items; createPlayer seeds it from history and
     * episode switches update it.
     */
    protected int currentEpisode = 0;
    /**
     * Type codes for goOtherPage, passed as literals: 16 the VIP purchase page, 17 the help page,
     * 18 payment after a preview or a paid episode, 19 the play-finish page.
     */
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

    /**
     * Frame animation taken from the buffering image background in initView; showBuffer starts it
     * and hideBuffer stops it.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Kept true while the error or auth popup is up so repeated ERROR statuses open one popup; the
     * popup dismiss clears it and the quality popup listeners skip their work while it is set.
     */
    private boolean isErrorPopUp;

    /**
     * Set when the long-buffering quality popup closes; the S3DEVICE_VIDEO_SIZE status consumes it
     * by restarting the progress timer.
     */
    private boolean isClickBufferLong;

    /**
     * Pause-ad dialog built by loadPauseAd; PLAY, onDestroyView and a return to small screen
     * dismiss it.
     */
    private AdImageDialog adImageDialog;
    protected boolean isPlayCompleted = false;
    private boolean mIsInAdDetail;
    private boolean mIsClickKefu;

    /**
     * popDialog holds the error popup and popShowType the type of the last popup request, which
     * removeBufferingLongTime reads to decide whether to close it.
     */
    private ModuleMessagePopWindow popDialog;
    private int popShowType;
    /**
     * Never set true in this class; while false, playback may resume, and when true history saves,
     * resumes and network handling are skipped.
     */
    private boolean isPlayExitLayerShow;
    /**
     * Set by stopPlayerForExiting and cleared on CREATING; while true, key handling, popups,
     * buffering and handler messages do nothing.
     */
    private boolean mIsExiting;
    private PlayerSettingMenu settingMenu;
    private PlayerQualityPopupWindow qualityPopupWindow;
    private PlayerQualitySwitchedPopup switchedPopup;
    private PlayerQualityWillSwitchPopup willSwitchPopup;
    private PlayerMiddleAdNoticePopup middleAdNoticePopup;
    /**
     * isTouchTracking is true during a seek-bar drag and blocks the progress timer; isSeeking
     * marks a seek until the progress loop sees the player arrive; isUserSeeking means the target
     * is still being chosen, so progress updates leave the bar alone.
     */
    private boolean isTouchTracking = false;
    private boolean isSeeking = false;
    private boolean isUserSeeking = false;
    /**
     * Player position when a drag ended; the progress loop compares it with the live position to
     * tell that the player has not moved to the new target yet.
     */
    private int touchPosition;
    private SetCanShowMenuRunnable mSetCanShowMenuRunnable;
    private UpdateProgressRunnable updateProgressRunnable;
    /**
     * False from CREATING and during ads; PLAY sets it again 400 ms later through
     * SetCanShowMenuRunnable, and the menu, panel, seek keys and video click all require it.
     */
    private boolean canShowMenuOrPanel = false;
    /**
     * Set by removeBufferingLongTime just before it closes the quality popup so the popup's
     * dismiss listener returns without switching quality.
     */
    private boolean closePopup = false;
    protected boolean mIsOnPaused = false;
    protected boolean isqiyi = false;
    private String contentMode = "";
    private String to = "";
    /**
     * Set when playback is stopped to open another page; onResume consumes it and re-prepares only
     * if the player was fully visible before leaving.
     */
    private boolean isGoOtherPage = false;
    /**
     * Result of the last visibility change that paused or resumed playback; onResume and the
     * request-code 56 result only re-prepare when it is true.
     */
    private boolean lastVideoIsFullInScreen = true;
    /**
     * Remembers whether the current full-screen session was entered through the full-screen
     * button, so the return to small screen can give focus back to that button.
     */
    private boolean enterFullScreenByBtn = false;

    /**
     * Quality chosen while a purchase was required; a successful payment result applies it through
     * setQuality, and every request-code 214 result then clears it.
     */
    private ClipEntity.Quality switchingQuality = null;
    /**
     * Blocks a second payment page while one is open; goOtherPage sets it and onResume clears it.
     */
    protected boolean activityHasGone = false;
    protected boolean isLogin = false;

    /**
     * Set when the user confirms the suggested quality in the long-buffering popup;
     * onQualitySwitched then shows the switched notice once and clears it.
     */
    private boolean needShowQualitySwitched = false;

    private RelativeLayout mVideoPlayerArea;
    /**
     * Decides what OK or a click does on the small player; START and PLAY reset it to
     * EnterFullScreen, completion and no-preview set Replay or Buy, and response errors set
     * Nothing.
     */
    protected PlayAreaClickAction playAreaClickAction = PlayAreaClickAction.EnterFullScreen;
    /**
     * In full screen the previous, forward and start buttons seek or toggle play and a click on
     * the video closes the menu or toggles play; in small screen a click on the video follows
     * playAreaClickAction, and the VIP text opens the purchase page in both modes.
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
                    // A click on the video only counts when the player is prepared, no popup is
                    // open and the 400 ms start guard has passed, so clicks during loading or ads
                    // are ignored.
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
                            // Counts as paused when no player exists, or when one exists and is
                            // playing neither content nor an ad; only then does a completed video
                            // restart before going full screen.
                            boolean isPause = (mPlaybackService.getMediaPlayer() != null && !mPlaybackService.getMediaPlayer().isPlaying() && !mPlaybackService.isPlayingAd()) || mPlaybackService.getMediaPlayer() == null;
                            if (isVideoPlayCompleted() && isPause) {
                                startPlayer();
                            }
                            switchFullScreenAndSize(true, false);
                            // After completion the play-finish page opens with a fixed progress of
                            // 100 instead of a computed percentage.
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
                        // Buy and NoPreview share one path: the player is stopped with exit reason
                        // "expense", which marks isGoOtherPage, and the presenter starts the
                        // purchase.
                        case Buy:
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
    /**
     * Ad length in whole seconds when the ad started; the countdown message uses it to decide how
     * many digits to pad to.
     */
    private int mAdCount;
    /**
     * Only read and cleared in onResume, where it suppresses the buffering prompt after a back
     * press.
     */
    private boolean isSeekingExit;

    /**
     * Position that playback resumed from; the progress loop treats reaching this position as
     * progress, so the first tick at a resume point is not counted as a stall.
     */
    private int historyPosition;
    /**
     * Last known playback position in milliseconds; it feeds history saves, exit logs, quality
     * switches and episode switches, and is set to 0 when a new video or episode starts.
     */
    private int mCurrentPosition;
    private PlaybackHandler mHandler;
    private Advertisement mAdvertisement;

    /**
     * True when playback came from an already preloaded player; handleOnActivityResult then logs
     * the preload end if preloading had not finished.
     */
    private boolean isPreloadIn;

    @Override
    public void onAttach(Context context) {
        // Stores the context before the superclass call; Picasso calls use it and onDestroyView
        // clears it.
        mContext = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the hosting activity is finished and no player, handler or client is
        // created.
        Bundle bundle = getArguments();
        if (null == bundle) {
            LogUtils.e(TAG, "onCreate error.");
            getActivity().finish();
            return;
        }
        // Full-screen size in pixels from the display metrics, anchored at the origin, so going
        // full screen fills the whole display.
        fullScreenRect = new Rect(0, 0, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        // Runs before onCreateView, so the handler, client and advertisement exist by the time the
        // views are wired and the client connects.
        createPlayer();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // parentView is not inflated here and must already hold the layout; views are bound before
        // connecting so onConnected finds the surfaces it hands to the service.
        initView(parentView);
        registerConnectionReceiver();
        mAdvertisement.setOnPauseVideoAdListener(this);
        mClient.connect();
        // Shows the loading spinner, and the poster in small screen, until the START status hides
        // it.
        showBuffer(null);

        return parentView;
    }


    /**
     * Runs 400 ms after PLAY and lets the menu, panel and seek keys work; the delay keeps them
     * closed while playback is just starting.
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
     * Fires two minutes after the idle timer was last reset; it enters full screen only when
     * content is playing, the user paused, or an ad is playing, then calls
     * onNoOperationEnterFullscreen for subclasses.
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
     * Polls every 100 ms on the handler until the remaining-days value arrives, then prepares once
     * and clears mPrepareRunnable; it stops on its own when the handler is null.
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
                    mHandler.postDelayed(this, 100);
                }
            }
        }
    }

    /**
     * Moves focus with the mouse: hovering the root takes focus, hovering the video focuses the
     * player area in small screen, and leaving it drops focus unless the primary button is held.
     */
    private View.OnHoverListener onHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            if (v.getId() == R.id.parent) {
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                    v.requestFocus();
                }
            } else if (v.getId() == R.id.player_container || v.getId() == R.id.player_surface) {
                // Alpha 0 means onScrollViewMoved has hidden the player while the page is
                // scrolled, so hover events pass through untouched.
                if (mVideoPlayerArea.getAlpha() <= 0) return false;
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                    if (!isFullScreen) mVideoPlayerArea.requestFocus();
                } else if (event.getAction() == MotionEvent.ACTION_HOVER_EXIT || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (mVideoPlayerArea.hasFocus() && event.getButtonState() != MotionEvent.BUTTON_PRIMARY) {
                        mVideoPlayerArea.clearFocus();
                    }
                }
            }
            // Always returns false so the hover event keeps its normal dispatch.
            return false;
        }
    };


    /**
     * Drag handling: while the bar moves only the time text changes, and on release the target is
     * clamped and the actual seek is sent one second later through message 103.
     */
    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mPlaybackService == null || mPlaybackService.getItemEntity() == null) return;
            // Live streams have no timeline, so dragging over them does not update the timer text.
            if (!mPlaybackService.getItemEntity().getLiveVideo() && !mIsExiting) {
                updateTimer(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stops the progress timer and cancels the panel auto-hide and any queued seek so
            // neither fights the drag.
            isTouchTracking = true;
            isUserSeeking = true;

            if (mPlaybackService.getItemEntity() != null && !mPlaybackService.getItemEntity().getLiveVideo()) {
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
            // Remembers where the player stood at release; the progress loop waits while the
            // player still reports a position within 6 seconds of it.
            touchPosition = mPlaybackService.getMediaPlayer().getCurrentPosition();
            isSeeking = true;
            isUserSeeking = false;
            mIsOnPaused = false;
            int seekProgress = seekBar.getProgress();
            // Keep the seek target at least 3 seconds before the end.
            int maxSeek = mPlaybackService.getMediaPlayer().getDuration() - 3000;
            // For a 600000 ms clip a release at 599000 becomes 597000.
            if (seekProgress >= maxSeek) {
                seekProgress = maxSeek;
            }
            mSeekToPosition = seekProgress;
            mCurrentPosition = seekProgress;
            // The one-second delay leaves time for another drag or key step, which cancels message
            // 103 and replaces the target.
            mHandler.sendEmptyMessageDelayed(MSG_SEK_ACTION, 1000);
        }
    };


    /**
     * Index of the ad whose monitor URLs are reported next; sendAdlog advances it after each
     * report, and showAdvertisement(false) and episode changes set it back to 0.
     */
    int AdIndex = 0;

    /**
     * Time of the latest seek key press; the repeat runnables keep stepping only while it is less
     * than one second old.
     */
    private long lastSeekKeyDown = 0;
    private int offsets = 0;
    private int offn = 1;
    /**
     * When the no-network dialog reports a confirm, this flags isSetupNetClick, which onResume
     * consumes by re-preparing the player.
     */
    private OnNoNetConfirmListener onNoNetConfirmListener = new OnNoNetConfirmListener() {
        @Override
        public void onNoNetConfirm() {
            isSetupNetClick = true;
        }
    };


    private boolean isSetupNetClick;
    /**
     * Returns false for every key so the VIP text keeps default key handling.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
        }
    };


    /**
     * What OK or a click on the small player does: go full screen, restart after completion, open
     * the purchase flow for Buy and NoPreview, or nothing after an error.
     */
    public enum PlayAreaClickAction {
        EnterFullScreen, Replay, Buy, NoPreview, Nothing;

        // Falls back to EnterFullScreen when no constant has the given ordinal.
        public static PlayAreaClickAction valueOf(int index) {
            // Ordinals run from 0 to 4, so valueOf(2) returns Buy while valueOf(7) matches none.
            for (PlayAreaClickAction action : values()) {
                if (action.ordinal() == index) {
                    return action;
                }
            }
            return EnterFullScreen;
        }
    }

    /**
     * Time of the last accepted screen-mode switch; switchFullScreenAndSize ignores calls within
     * 300 ms of it.
     */
    private long lastSwitchScreenSizeTime = 0;

    /**
     * Set when playback was paused because the player scrolled out of view; only then does
     * onVideoViewFullVisibility resume it when the player is fully visible again.
     */
    private boolean autoPause = false;


    /**
     * Guards seekCount and the forward and previous runnable fields, which key handling and the
     * runnables both change.
     */
    private final Object seekRunnableLock = new Object();
    /**
     * Number of steps taken by the current held seek key; it selects the repeat interval and is
     * reset when a repeat starts or the key is released.
     */
    private int seekCount = 0;

    /**
     * At most one repeat runnable per direction; starting one direction cancels the other.
     */
    private ForwardRunnable forwardRunnable = null;
    private PreviousRunnable previousRunnable = null;

    /**
     * Repeats forwardClick while the right key is held, stepping every 100 ms and every 33 ms from
     * the 15th step on; when no key press has arrived for one second it ends the repeat through
     * onKeyUp.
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
                        // Held keys keep sending key-down events, which refresh lastSeekKeyDown;
                        // once they stop for a second the repeat ends as if the key were released.
                        if (System.currentTimeMillis() - lastSeekKeyDown < 1000) {
                            // seekCount is counted before this check, so the first 14 steps wait
                            // 100 ms and every step after that waits 33 ms.
                            mHandler.postDelayed(forwardRunnable, seekCount < 15 ? 100 : 33);
                        } else {
                            // Passes a null event; onKeyUp only reads the key code, clears the
                            // repeat and schedules the seek.
                            BaseVideoFragment.this.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirror of ForwardRunnable that steps backwards with previousClick and ends with a simulated
     * left key release.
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
                            mHandler.postDelayed(previousRunnable, seekCount < 15 ? 100 : 33);
                        } else {
                            BaseVideoFragment.this.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, null);
                        }
                    }
                }
            }

        }
    }

    /**
     * Guards updateProgressRunnable so timerStart, timerStop and the running task never leave two
     * progress loops scheduled.
     */
    private final Object UpdateProgressLock = new Object();
    /**
     * Consecutive progress ticks without position change; the fourth stalled tick shows the
     * buffering spinner and any real progress resets the count.
     */
    private int bufferingCount = 0;

    /**
     * Tears down in a fixed order: pending handler messages go first so no queued step touches
     * views, then the receiver, ads and popups, and finally the service binding is released and
     * the client disconnected.
     */
    @Override
    public void onDestroyView() {
        if (adImageDialog != null && adImageDialog.isShowing()) {
            adImageDialog.dismiss();
        }
        mHandler.removeCallbacksAndMessages(null);
        unregisterConnectionReceiver();
        if (mAdvertisement != null) {
            mAdvertisement.stopSubscription();
            mAdvertisement.setOnPauseVideoAdListener(null);
        }
        // popDialog and qualityPopupWindow are only closed here when one of them is showing, while
        // the other popups are closed whenever they exist.
        if (isPopWindowShow()) {
            if (popDialog != null) {
                popDialog.dismiss();
                popDialog = null;
            }
            if (qualityPopupWindow != null) {
                qualityPopupWindow.dismiss();
                qualityPopupWindow = null;
            }
        }
        if (switchedPopup != null) {
            switchedPopup.dismiss();
            switchedPopup = null;
        }
        if (willSwitchPopup != null) {
            willSwitchPopup.dismiss();
            willSwitchPopup = null;
        }
        if (middleAdNoticePopup != null) {
            middleAdNoticePopup.dismiss();
            middleAdNoticePopup = null;
        }
        if (settingMenu != null) {
            settingMenu.dismiss();
            settingMenu.removeAllMsg();
            settingMenu = null;
        }
        // Passing false detaches the service only when its callback is still this fragment, so a
        // service already taken over by another client keeps its surfaces.
        releasePlayService(false);
        if (mClient != null) {
            mClient.disconnect();
            mClient.reset();
        }
        mClient = null;
        mPlaybackService = null;
        mContext = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // Nothing resumes after completion; otherwise the visibility poll and idle timer restart
        // and one of three resume paths runs, in the order network settings return, return from
        // another page, then a plain resume.
        super.onResume();

        // Allows a payment page to be opened again once this page is back in front.
        activityHasGone = false;

        if (!isPlayCompleted) {
            checkVideoViewFullVisibility();
            startNoOperationTimer();
            // Returning from network settings reloads the video from scratch, since the old player
            // lost its connection.
            if (isSetupNetClick && mPlaybackService != null) {
                isSetupNetClick = false;
                mPlaybackService.resetPreload();
                mPlaybackService.preparePlayer(extraItemPk, extraSubItemPk, extraSource);
                showBuffer(null);
            } else if (isGoOtherPage && mPlaybackService != null) {
                isGoOtherPage = false;
                // The video is only reloaded if it was fully visible before leaving; otherwise it
                // stays stopped until the user scrolls back.
                if (lastVideoIsFullInScreen) {
                    mPlaybackService.resetPreload();
                    mPlaybackService.preparePlayer(extraItemPk, extraSubItemPk, extraSource);
                    showBuffer(null);
                }
            } else {
                isPlayExitLayerShow = false;
                // After a back press the existing player simply continues; the buffering prompt is
                // skipped for live streams and when the back press came from a seek.
                if (backpress) {
                    if (mPlaybackService != null) {
                        mPlaybackService.startPlayer();
                        if (!mPlaybackService.getItemEntity().getLiveVideo() && !isSeekingExit) {
                            showBuffer(null);
                        }
                        timerStart(0);
                        if (isSeekingExit) {
                            isSeekingExit = false;
                        }
                    }

                }
                backpress = false;
                // Keeps the screen on while this page is in front; onPause clears the flag again.
                getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i(TAG, "onStart > setup : " + sharpSetupKeyClick + " sdcard : " + mounted);
    }

    @Override
    public void onPause() {
        super.onPause();

        LogUtils.i(TAG, "onPause > setup : " + sharpSetupKeyClick + " sdcard : " + mounted);

        // Stops the visibility poll so playback is not paused or resumed while another page is in
        // front.
        if(!checkVideoViewFullVisibilitySubsc.isUnsubscribed()){
            checkVideoViewFullVisibilitySubsc.unsubscribe();
        }

        if (mHandler != null && mSetCanShowMenuRunnable != null) {
            mHandler.removeCallbacks(mSetCanShowMenuRunnable);
            mSetCanShowMenuRunnable = null;
        }

        if (mPlaybackService != null ) {
            SmartLog.debugLog("tag","mPlayerService onPause isPlayingAd:"+mPlaybackService.isPlayingAd()+" isPlayExitLayerShow:"+isPlayExitLayerShow +" mCurrentPosition:"+mCurrentPosition +" mItemEntity:"+(mItemEntity == null));
            // The guard skips ads, the exit layer, positions of 0 and sessions already saved, so
            // only a real playback position goes into history on pause.
            if (!mPlaybackService.isPlayingAd() && !isPlayExitLayerShow && mCurrentPosition > 0 && needAddHistory) {// 非广告&&退场层没有显示 & 播放时长大于0
                needAddHistory = false;
                mPlaybackService.addHistory(mCurrentPosition, false);
            }
        }

        // Lets the screen sleep again while this page is not in front.
        this.getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        LogUtils.i(TAG, "onStop > setup : " + sharpSetupKeyClick + " sdcard : " + mounted);

        super.onStop();
    }

    @Override
    public void onConnected(PlaybackService service) {

        // Binds the service to this fragment: a preloaded player starts as soon as it is ready, a
        // return from the help page resumes through onResumeFromKefu, and otherwise the player is
        // reset and prepared, deferred until the remaining days are known.
        mPlaybackService = service;

        // Clears the callback and surfaces left by any earlier client before this fragment
        // installs its own.
        releasePlayService(true);

        mPlaybackService.setCallback(this);
        mPlaybackService.setSurfaceView(player_surface);
        mPlaybackService.setAdSurfaceView(ad_player_surface);
        mPlaybackService.setQiyiContainer(player_container);
        player_shadow.setVisibility(View.VISIBLE);
        // The preload path is skipped for isqiyi content, which is always prepared fresh.
        if (mPlaybackService.isPreload() && !isqiyi) {
            isPreloadIn = true;
            mPlaybackService.startPlayWhenPrepared();
        } else {
            // mIsClickKefu is set when the help page was opened from the menu or exit flow, so the
            // service resumes that session instead of preparing again.
            if(mIsClickKefu){
                mPlaybackService.onResumeFromKefu();
            }else {
                isPreloadIn = false;
                mPlaybackService.resetPreload();
                // When the remaining days are unknown a PrepareRunnable polls every 100 ms; any
                // earlier pending one is removed first so two prepares cannot be queued.
                if(mRemandDay != -1){
                    mPlaybackService.preparePlayer(extraItemPk, extraSubItemPk, extraSource);
                }else {
                    if(mHandler != null){
                        if(mPrepareRunnable != null){
                            mHandler.removeCallbacks(mPrepareRunnable);
                        }
                        mPrepareRunnable = new PrepareRunnable();
                        mHandler.postDelayed(mPrepareRunnable, 100);
                    }
                }
            }
        }
    }

    /**
     * Detaches the surfaces and callback from the service before dropping it, then forgets the
     * client; synchronized so it does not interleave with other synchronized calls on this
     * fragment.
     */
    @Override
    synchronized public void onDisconnected() {
        if (mPlaybackService != null) {
            mPlaybackService.setCallback(null);
            mPlaybackService.setQiyiContainer(null);
            mPlaybackService.setSurfaceView(null);
            mPlaybackService.setAdSurfaceView(null);
        }
        mPlaybackService = null;
        if (mClient != null) {
            mClient.reset();
        }
        mClient = null;
    }

    /**
     * Derives the play arguments from mItemEntity, which must be set before onCreate: episodic
     * items start at the episode from history or episode 0, single items use sub-item 0; then it
     * creates the animations, advertisement, handler and client.
     */
    private void createPlayer() {

        contentMode = mItemEntity.getContentModel();
        extraItemPk = mItemEntity.getPk();

        if (mItemEntity.getMixSubitems() == null) {
            extraSubItemPk = 0;
        } else {
            // getHistoryEpisode returns -1 when there is no matching history, which falls back to
            // the first episode.
            int subEpisode = getHistoryEpisode();
            if (subEpisode == -1) {
                subEpisode = 0;
            }
            currentEpisode = subEpisode;
            extraSubItemPk = mItemEntity.getMixSubitems()[subEpisode].getPk();
        }

        SmartLog.debugLog(TAG, "contentMode:" + contentMode + " extraItemPk:" + extraItemPk
                + " extraSubItemPk:" + extraSubItemPk + " extraSource:" + extraSource
                + " isqiyi:" + isqiyi);

        // The panel slides with fly_up and fly_down, the top bar with top_fly_down and top_fly_up;
        // they are loaded once and reused on every show and hide.
        panelShowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fly_up);
        panelHideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fly_down);
        top_fly_down = AnimationUtils.loadAnimation(getActivity(), R.anim.top_fly_down);
        top_fly_up = AnimationUtils.loadAnimation(getActivity(), R.anim.top_fly_up);

        mAdvertisement = new Advertisement(getActivity());

        mHandler = new PlaybackHandler(this);

        mClient = new PlaybackService.Client(getActivity(), this);

        // The "to" intent extra labels where the play-finish page leads; when it is empty the
        // "fromPage" extra is used instead, unless that names one of the four related or finish
        // sources.
        to = getActivity().getIntent().getStringExtra("to");
        String frompage = getActivity().getIntent().getStringExtra("fromPage");
        if (TextUtils.isEmpty(to) && frompage != null && !frompage.equals(Source.RELATED.getValue())
                && !frompage.equals(Source.FINISHED.getValue()) && !frompage.equals(Source.EXIT_LIKE.getValue()) && !frompage.equals(Source.EXIT_NOT_LIKE.getValue())) {
            to = frompage;
        }
    }

    /**
     * Handles results of pages opened from here: 200 stops playback for good, 100 returns to small
     * screen, request 214 is the payment page and 56 another page, and every result other than 200
     * reloads the user info first.
     */
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(TAG, "resultCode:" + resultCode + " request:" + requestCode);
        // stopPlayerForExiting sets mIsExiting first, so the statuses that stopping triggers are
        // ignored while the UI is cleared and history is saved.
        if (resultCode == 200) {
            if (mPlaybackService != null) {
                stopPlayerForExiting();
                // Logs the end of the preload only when playback started from a preload that had
                // not completed.
                if (mPlaybackService.getMediaPlayer() != null && !CysazoPlayer.isPreloadCompleted && isPreloadIn) {
                    mPlaybackService.getMediaPlayer().logPreloadEnd();
                }
                if (mPlaybackService.isPreview()) {
                    mPlaybackService.logExpenseVideoPreview(mCurrentPosition, "cancel");
                }
                mHandler.removeCallbacksAndMessages(null);
                timerStop();
                removeBufferingLongTime();
                hideBuffer();
                hidePanel();
                if (needAddHistory) {
                    needAddHistory = false;
                    mPlaybackService.addHistory(mCurrentPosition, true);
                }
                stopPlayerAndResizeToSplitScreen();
            }
        } else {
            // Result 100 only shrinks the player and then falls through to the user-info reload
            // and the request-code checks below.
            if (resultCode == 100) {
                switchFullScreenAndSize(false, false);
            }
            if (mPlaybackService != null)
                mPlaybackService.initUserInfo();// 重新初始化用户信息
            // Payment success applies any quality that was waiting for payment, asks the presenter
            // to re-check play rights, saves history and restarts; the stale setting menu is
            // closed so it is rebuilt with the new rights.
            if (requestCode == 214) {
                if (resultCode == 92) {
                    if (switchingQuality != null)
                        setQuality(switchingQuality);
                    if (mItemEntity != null) {
                        mPresenter.requestPlayCheck("" + mItemEntity.getPk());
                    }
                    if (mPlaybackService != null) {
                        mPlaybackService.addHistory(mCurrentPosition, false);
                    }
                    startPlayer();
                    if (settingMenu != null) {
                        settingMenu.dismiss();
                        settingMenu.removeAllMsg();
                        settingMenu = null;
                    }
                } else {
                    // A cancelled payment scrolls the page to the top and, unless the video had
                    // finished without an ad playing, reloads it in the small player.
                    ScrollView scrollView = (ScrollView) parent.findViewById(R.id.scroll_view);
                    scrollView.scrollTo(0, 0);
                    if (isPlayCompleted) {
                        if (!mPlaybackService.isPlayingAd()) {
                            stopPlayerAndResizeToSplitScreen();
                        } else {
                            ad_vip_layout.setVisibility(View.GONE);
                            player_shadow
                                    .setVisibility(View.VISIBLE);

                            if (mPlaybackService != null) {
                                mPlaybackService.resetPreload();
                                mPlaybackService.preparePlayer(extraItemPk, extraSubItemPk, extraSource);
                            }
                            mIsOnPaused = false;
                            pauseIcon.setVisibility(View.GONE);
                            showBuffer(null);
                        }
                    } else {
                        ad_vip_layout.setVisibility(View.GONE);
                        player_shadow
                                .setVisibility(View.VISIBLE);

                        if (mPlaybackService != null) {
                            mPlaybackService.resetPreload();
                            mPlaybackService.preparePlayer(extraItemPk, extraSubItemPk, extraSource);
                        }
                        mIsOnPaused = false;
                        pauseIcon.setVisibility(View.GONE);
                        showBuffer(null);
                    }
                }
                switchingQuality = null;
            } else if (requestCode == 56) {
                if (isPlayCompleted) {
                    if (mPlaybackService != null && mPlaybackService.isPlayingAd()) {
                        ad_vip_layout.setVisibility(View.GONE);
                        player_shadow
                                .setVisibility(View.VISIBLE);
                        mPlaybackService.resetPreload();
                        mPlaybackService.preparePlayer(extraItemPk, extraSubItemPk, extraSource);
                        mIsOnPaused = false;
                        pauseIcon.setVisibility(View.GONE);
                        showBuffer(null);
                    }
                    mVideoPlayerArea.setAlpha(0);
                } else {
                    ad_vip_layout.setVisibility(View.GONE);
                    player_shadow
                            .setVisibility(View.VISIBLE);

                    mPlaybackService.resetPreload();
                    mIsOnPaused = false;
                    pauseIcon.setVisibility(View.GONE);
                    if (mPlaybackService.isPlayingAd() || lastVideoIsFullInScreen) {
                        mPlaybackService.preparePlayer(extraItemPk, extraSubItemPk, extraSource);
                        showBuffer(null);
                    }
                }
            }
        }

    }

    /**
     * Restarts the current video from 0: the overlays are reset, any deferred prepare is
     * cancelled, the old player is stopped and a fresh prepare is requested.
     */
    protected void startPlayer() {
        ad_vip_layout.setVisibility(View.GONE);
        player_shadow.setVisibility(View.VISIBLE);
        showBuffer(null);
        mCurrentPosition = 0;
        isPlayCompleted = false;
        playCompleteLayout.setVisibility(View.INVISIBLE);
        mIsOnPaused = false;
        pauseIcon.setVisibility(View.GONE);
        clearRunnable();
        mPlaybackService.stopPlayer(true);
        mPlaybackService.resetPreload();
        mPlaybackService.preparePlayer(extraItemPk, extraSubItemPk, extraSource);
    }

    /**
     * Logs the exit with reason "gather", stops the player and shrinks to small screen; the shrink
     * also runs without a service.
     */
    public void stopPlayerAndResizeToSplitScreen() {
        if (mPlaybackService != null) {
            mPlaybackService.logVideoExit(mCurrentPosition, "gather");
            clearRunnable();
            mPlaybackService.stopPlayer(true);
        }
        switchFullScreenAndSize(false, false);
    }

    /**
     * Stops playback before another page opens: closes ad and preview logs, logs the exit with the
     * given reason, and flags isGoOtherPage so onResume can reload.
     */
    public void stopPlayerForOtherPage(String to) {
        if (mPlaybackService != null) {
            if (mPlaybackService.isPlayingAd() && mPlaybackService.getMediaPlayer() != null)
                mPlaybackService.getMediaPlayer().logAdExit();
            if (mPlaybackService.isPreview()) {
                mPlaybackService.logExpenseVideoPreview(mCurrentPosition, "cancel");
            }
            mPlaybackService.logVideoExit(mCurrentPosition, to);
            clearRunnable();
            mPlaybackService.stopPlayer(true);
        }
        isGoOtherPage = true;
    }

    /**
     * Releases only the separate ad player and leaves the main player alone.
     */
    public void stopSpotAdPlayer(){
        if (mPlaybackService != null){
            mPlaybackService.releaseAdDaisyPlayer();
        }
    }

    /**
     * Stops playback before another detail page is shown: saves history, closes ad and preview
     * logs and logs the exit with reason "relate"; nothing happens without a player.
     */
    public void changeToAnotherDetail() {
        if (mPlaybackService != null && mPlaybackService.getMediaPlayer() != null) {
            if (needAddHistory) {
                needAddHistory = false;
                mPlaybackService.addHistory(mCurrentPosition, true);
            }
            if (mPlaybackService.isPlayingAd())
                mPlaybackService.getMediaPlayer().logAdExit();
            if (mPlaybackService.isPreview()) {
                mPlaybackService.logExpenseVideoPreview(mCurrentPosition, "cancel");
            }
            mPlaybackService.logVideoExit(mCurrentPosition, "relate");
            clearRunnable();
            mPlaybackService.stopPlayer(true);
        }
    }

    @Override
    public void tipsToShowMiddleAd(boolean endless) {
        // A limited middle ad closes the panel and menu and blocks them; an endless one leaves
        // them usable.
        if (!endless) {
            canShowMenuOrPanel = false;
            hidePanel();
            hideMenu();
        } else {
            canShowMenuOrPanel = true;
        }
    }

    /**
     * Binds every view of parentView, wires the click, hover, focus and seek listeners, sizes the
     * focus frame around the normal video rect, schedules one focus request after the first layout
     * and loads the poster image.
     */
    private void initView(View view) {
        mVideoPlayerAreaPlaceHolder = view.findViewById(R.id.video_player_placeholder);
        mVideoPlayerArea = (RelativeLayout) view.findViewById(R.id.videoPlayerArea);
        playCompleteLayout = (FrameLayout) view.findViewById(R.id.playCompleteLayout);
        playCompleteTextView = (TextView) view.findViewById(R.id.play_complete_text);
        videoPostUrlLayout = (FrameLayout) view.findViewById(R.id.videoPostUrlLayout);
        videoPostUrl = (RecyclerImageView) view.findViewById(R.id.videoPostUrl);

        player_container = (FrameLayout) view.findViewById(R.id.player_container);
        player_surface = (SurfaceView) view.findViewById(R.id.player_surface);
        ad_player_surface = (SurfaceView) view.findViewById(R.id.ad_player_surface);
        ad_player_surface_container = (AspectRatioFrameLayout) view.findViewById(R.id.ad_player_surface_container);
        panel_layout = (RelativeLayout) view.findViewById(R.id.panel_layout);
        player_top_panel = (LinearLayout) view.findViewById(R.id.player_top_panel);
        player_timer = (TextView) view.findViewById(R.id.player_timer);
        player_quality = (TextView) view.findViewById(R.id.player_quality);
        player_title = (TextView) view.findViewById(R.id.player_title);
        player_seekBar = (CustomSeekBar) view.findViewById(R.id.player_seekBar);
        player_logo_image = (RecyclerImageView) view.findViewById(R.id.player_logo_image);
        ad_vip_layout = view.findViewById(R.id.ad_vip_layout);
        ad_count_text = (TextView) view.findViewById(R.id.ad_count_text);
        ad_vip_text = (TextView) view.findViewById(R.id.ad_vip_text);
        player_menu = (ListView) view.findViewById(R.id.player_menu);
        player_buffer_layout = (LinearLayout) view.findViewById(R.id.player_buffer_layout);
        player_buffer_img = (RecyclerImageView) view.findViewById(R.id.player_buffer_img);
        player_buffer_text = (TextView) view.findViewById(R.id.player_buffer_text);
        player_previous = (RecyclerImageView) view.findViewById(R.id.player_previous);
        player_forward = (RecyclerImageView) view.findViewById(R.id.player_forward);
        player_start = (RecyclerImageView) view.findViewById(R.id.player_start);
        player_shadow = (RecyclerImageView) view.findViewById(R.id.player_shadow);
        playerOkHint = (TextView) view.findViewById(R.id.ok_hint);
        parent = view.findViewById(R.id.parent);
        pauseIcon = (ImageView) view.findViewById(R.id.pause_icon);
        videoFocus = view.findViewById(R.id.video_focus);
        // Lets the ad surface draw above the main video surface in the same window.
        ad_player_surface.setZOrderMediaOverlay(true);
        mVideoPlayerArea.setOnFocusChangeListener(this);
        player_previous.setOnClickListener(onClickListener);
        player_forward.setOnClickListener(onClickListener);
        player_start.setOnClickListener(onClickListener);
        player_container.setOnHoverListener(onHoverListener);
        player_container.setOnClickListener(onClickListener);
        player_surface.setOnHoverListener(onHoverListener);
        player_surface.setOnClickListener(onClickListener);
        ad_vip_text.setOnClickListener(onClickListener);
        player_seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        parent.setOnHoverListener(onHoverListener);
        ad_vip_text.setOnKeyListener(onKeyListener);

        player_buffer_img.setBackgroundResource(R.drawable.module_loading);

        // Works because the background was just set to the loading animation resource; showBuffer
        // and hideBuffer start and stop it.
        animationDrawable = (AnimationDrawable) player_buffer_img
                .getBackground();

        // The focus frame is larger than the video by focusExpand on every side; with an expand of
        // 10 and a video at left 100, top 60 it sits at margins 90 and 50.
        int focusExpand = getResources().getDimensionPixelSize(R.dimen.product_focus_expand);
        videoFocus.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.detail_video_width) + focusExpand * 2;
        videoFocus.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.detail_video_height) + focusExpand * 2;
        // Subclasses must return a non-null rectangle here, since its left and top are read
        // directly.
        Rect videoRect = getNormalVideoRect();
        ((RelativeLayout.LayoutParams) videoFocus.getLayoutParams()).leftMargin = videoRect.left - focusExpand;
        ((RelativeLayout.LayoutParams) videoFocus.getLayoutParams()).topMargin = videoRect.top - focusExpand;
        setDefaultOkHint();
        // Runs once after the first layout pass and removes itself, so the player area takes
        // initial focus only after it has its final size.
        mVideoPlayerArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mVideoPlayerArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mVideoPlayerArea.setFocusable(true);
                mVideoPlayerArea.setFocusableInTouchMode(true);
                mVideoPlayerArea.requestFocus();
            }
        });

        // Hovering the VIP text highlights it like keyboard focus and leaving restores white;
        // returning false keeps normal hover handling.
        ad_vip_text.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        ad_vip_text.setTextColor(getResources().getColor(R.color.module_color_focus));
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        ad_vip_text.setTextColor(getResources().getColor(R.color.module_color_white));
                        break;
                }
                return false;
            }
        });
        // Focus on the VIP text highlights it and shows the focus frame around the video; losing
        // focus restores both.
        ad_vip_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (isFullScreen){
                    videoFocus.setVisibility(View.GONE);
                }
                if (hasFocus) {
                    ad_vip_text.setTextColor(getResources().getColor(R.color.module_color_focus));
                    videoFocus.setVisibility(View.VISIBLE);
                } else {
                    ad_vip_text.setTextColor(getResources().getColor(R.color.module_color_white));
                    videoFocus.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Poster loads skip Picasso's memory cache in both directions; a missing or empty poster
        // URL, or a failed load, shows the bundled preview image.
        if (mItemEntity != null && mItemEntity.getPoster_url_old() != null && !mItemEntity.getPoster_url_old().isEmpty()) {
            Picasso.with(mContext)
                    .load(mItemEntity.getPoster_url_old())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .placeholder(R.drawable.video_post_preview)
                    .error(R.drawable.video_post_preview)
                    .into(videoPostUrl);
        } else {
            Picasso.with(mContext)
                    .load(R.drawable.video_post_preview)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(videoPostUrl);
        }
    }

    /**
     * Resets the OK hint text and colours the "OK键" part; the ok_hint string must contain that
     * text, since indexOf would return -1 and setSpan rejects a negative start.
     */
    protected void setDefaultOkHint() {
        playerOkHint.setText(R.string.ok_hint);
        String textOrigin = playerOkHint.getText().toString();
        SpannableString spannableString = new SpannableString(textOrigin);
        int start = textOrigin.indexOf("OK键");
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color._fb8e0e)), start, start + "OK键".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        playerOkHint.setText(spannableString);
    }

    @Override
    public void loadPauseAd(List<AdElementEntity> ad) {
        // The pause ad is only shown in full screen while the player is not playing; a window
        // token already gone makes show throw BadTokenException, which is reported instead of
        // crashing.
        if (ad != null && !ad.isEmpty() && !mIsExiting) {
            if (mPlaybackService.getMediaPlayer() != null && mPlaybackService.getMediaPlayer().isPlaying() || !isFullScreen) {
                LogUtils.i(TAG, "Show pause ad isFullScreen:" + isFullScreen);
            } else {
                LogUtils.i(TAG, "Show pause ad.");
                adImageDialog = new AdImageDialog(getActivity(),
                        R.style.PauseAdDialog, ad);
                try {
                    adImageDialog.show();
                } catch (WindowManager.BadTokenException e) {
                    ExceptionUtils.sendProgramError(e);
                    LogUtils.i(TAG, "Pause advertisement dialog show error.");
                    e.printStackTrace();
                }
            }
        } else {
            LogUtils.i(TAG, "Get pause ad null.");
        }
    }

    @Override
    public boolean onMenuClicked(PlayerMenu menu, int quality) {
        // Decodes the menu value: 1 to 8 a quality, above 100 a sub-item pk, 20 the help page, 30
        // restart; returns true when the click was handled and false when nothing changes.
        if (mPlaybackService == null || mPlaybackService.getMediaPlayer() == null || mPlaybackService.getItemEntity() == null) {
            return false;
        }
        // Menu values are the quality value plus one, so value 3 maps back to getQuality(2).
        if (quality > 0 && quality <= 8) {//点击的是清晰度
            if (!NetworkUtils.isConnected(getActivity())) {
                ((BaseActivity) getActivity()).showNoNetConnectDialog(null);
                mPlaybackService.pausePlayer();
                LogUtils.e(TAG, "Network error switch quality.");
                return true;
            }
            if (mPlaybackService == null || mPlaybackService.getMediaPlayer() == null) {
                SmartLog.debugLog(TAG, "there is no player now");
                return true;
            }
            // Choosing the quality already playing returns false without any switch.
            ClipEntity.Quality clickQuality = ClipEntity.Quality.getQuality(quality - 1);
            if (clickQuality == null || clickQuality == mPlaybackService.getMediaPlayer().getCurrentQuality()) {
                return false;
            }
            // VIP qualities need a check: paid items without remaining days start a purchase and
            // keep the quality for after payment, paid items with days switch at once, and free
            // items ask the server for the play-rights expiry first.
            if (mPlaybackService.getMediaPlayer() != null && mPlaybackService.getItemEntity() != null && mPlaybackService.getMediaPlayer().getVipQualities() != null && !mPlaybackService.getMediaPlayer().getVipQualities().isEmpty() && mPlaybackService.getMediaPlayer().getVipQualities().contains(clickQuality)) {
                boolean isVip = mPlaybackService.getItemEntity().getExpense() != null;
                if (isVip) {//check remain time
                    if (mPresenter != null && mPlaybackService.getRemainDay() <= 0) {
                        if (mPlaybackService.getItemEntity() != null && !mPlaybackService.getItemEntity().getLiveVideo())
                            mPlaybackService.addHistory(mCurrentPosition, false);
                        this.switchingQuality = clickQuality;
                        mPresenter.handlePurchase();
                    } else {//已经购买
                        switchQuality(clickQuality);
                    }
                } else {//免费内容
                    checkPlayAuthExpiry(clickQuality, null);
                }
            } else {
                switchQuality(clickQuality);
            }
            return true;
        } else if (quality > 100) {//点击的是集数
            int pk = quality;
            if (pk == mPlaybackService.getSubItemPk()) {//点击正在播放的集数
                return false;
            }
            if (!NetworkUtils.isConnected(getActivity())) {
                ((BaseActivity) getActivity()).showNoNetConnectDialog(null);
                mPlaybackService.pausePlayer();
                LogUtils.e(TAG, "Network error switch quality.");
                return true;
            }
            ItemEntity[] subItems = mPlaybackService.getItemEntity().getMixSubitems();
            for (ItemEntity subItem : subItems) {
                if (subItem.getPk() == pk) {
                    mPlaybackService.logVideoExit(mCurrentPosition, "next");
                    timerStop();
                    final ItemEntity subItemDelay = subItem;
                    // After 400 ms the item takes the episode's title and clip, the player is
                    // stopped without a full reset and switchTelevision loads the clip at the new
                    // sub-item pk.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ItemEntity.Clip clip = subItemDelay.getClip();
                            mPlaybackService.getItemEntity().setTitle(subItemDelay.getTitle());
                            mPlaybackService.getItemEntity().setClip(clip);
                            player_logo_image.setVisibility(View.GONE);
                            clearRunnable();

                            mPlaybackService.stopPlayer(false);
                            showBuffer("即将放映：" + mPlaybackService.getItemEntity().getTitle());
                            updateTitle(subItemDelay.getTitle());
                            extraSubItemPk = subItemDelay.getPk();
                            mPlaybackService.switchTelevision(mCurrentPosition, subItemDelay.getPk(), clip.getUrl());
                            mCurrentPosition = 0;
                        }
                    }, 400);
                    return true;
                }
            }
            return false;
        } else if (quality == 20) {
            mCurrentPosition = mPlaybackService.getMediaPlayer().getCurrentPosition();
            timerStop();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goOtherPage(17);
                }
            }, 400);
            return true;
        } else if (quality == 30) {//从头开始播放
            isSeeking = true;
            isUserSeeking = false;
            mCurrentPosition = 0;
            player_seekBar.setProgress(0);
            mPlaybackService.getMediaPlayer().seekTo(0);
            showPannelDelayOut();
            showBuffer(null);
            return true;
        }
        return false;
    }

    @Override
    public void onMenuCloseed(PlayerMenu menu) {
    }


    @Override
    public void showAdvertisement(boolean isAdvertisement) {
        // Skipped when the activity is gone or finishing.
        if (isPrepared()){
            if (isAdvertisement) {
                // An ad start counts as a video start, which enables history and sets the
                // play-area action to EnterFullScreen.
                actionVideoStarted();
                canShowMenuOrPanel = false;//在广告期间,不能显示菜单,面板.直到中贴返回
                player_shadow.setVisibility(View.GONE);
                hideBuffer();
                ad_vip_layout.setVisibility(View.VISIBLE);
                // In full screen the VIP text takes focus away from the player area when the
                // player had it, so OK reaches the buy button; in small screen the player area
                // stays focusable and the OK hint follows its focus.
                if (isVideoFullScreen()) {
                    playerOkHint.setVisibility(View.INVISIBLE);
                    if (mVideoPlayerArea.isFocused()||parent.isFocused()){
                        ad_vip_text.setFocusable(true);
                        ad_vip_text.requestFocus();
                    }
                    mVideoPlayerArea.setFocusable(false);
                } else {
                    ad_vip_text.setFocusable(false);
                    mVideoPlayerArea.setFocusable(true);
                    if (mVideoPlayerArea.isFocused()) {
                        playerOkHint.setVisibility(View.VISIBLE);
                    } else {
                        playerOkHint.setVisibility(View.INVISIBLE);
                    }
                }
                if (mPlaybackService != null && mPlaybackService.getMediaPlayer() != null) {
                    // Stores the ad length in whole seconds; message 104 then refreshes the
                    // countdown every second.
                    mAdCount = mPlaybackService.getAdCountDownTime() / 1000;
                }
                mHandler.sendEmptyMessage(104);
            } else {
                ad_vip_layout.setVisibility(View.GONE);
                mVideoPlayerArea.setFocusable(true);
                if (ad_vip_text.isFocused()) {
                    mVideoPlayerArea.requestFocus();
                    if (!isFullScreen) {
                        playerOkHint.setVisibility(View.VISIBLE);
                    }
                }
                // When the ad ends the countdown stops, the VIP button loses focus and AdIndex
                // returns to 0 for the next ad block.
                ad_vip_text.setFocusable(false);
                SmartLog.infoLog("AdeverSende", "play ad!!!");
                mAdCount = 0;
                mHandler.removeMessages(104);
                AdIndex = 0;
            }
        }

    }

    @Override
    public void sendSpotAdLog(SpotAdElementEntity entity) {
        // Reports every monitor URL of the spot ad at AdIndex; AdIndex is not advanced here.
        if (entity == null || entity.ads == null || entity.ads.isEmpty()) {
            return;
        }
        int mSize = entity.ads.get(AdIndex).monitor.size();
        for (int j = 0; j < mSize; j++) {
            SpotAdElementEntity.MonitorBean monitorBean = entity.ads.get(AdIndex).monitor.get(j);
            if (monitorBean != null && monitorBean.monitor_url != null) {
                SmartLog.infoLog("spotadverSendLog", "Index: " + j);
                SmartLog.infoLog("spotadverSendLog", monitorBean.monitor_url);
                repostAdLog(monitorBean.monitor_url);
            }
        }
    }

    @Override
    public void sendAdlog(List<AdElementEntity> adlist) {
        // Once AdIndex is past the last ad nothing is reported; an empty list returns at once
        // because 0 > -1.
        if (AdIndex > adlist.size() - 1) {
            return;
        }
        // Reports each monitor URL of the current ad, then advances AdIndex so the next call
        // reports the following ad.
        int mSize = adlist.get(AdIndex).getMonitor().size();
        for (int j = 0; j < mSize; j++) {
            SmartLog.infoLog("adverSendLog", "ADIndex: " + AdIndex);
            SmartLog.infoLog("adverSendLog", adlist.get(AdIndex).getMonitor().get(j).getMonitor_url());
            repostAdLog(adlist.get(AdIndex).getMonitor().get(j).getMonitor_url());
        }
        AdIndex++;
    }


    @Override
	public boolean isPrepared() {
		// Ready only while the hosting activity exists and is not finishing.
		return (getActivity()==null||getActivity().isFinishing()) ? false : true;
	}

	/**
	 * Fires the monitor request on an IO thread and ignores the response; only failures are
	 * logged.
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
		// Dispatches player statuses; RESPONSE_ERROR, NO_PREVIEW and NO_URL are handled even
		// without a player, all others only when a player exists, and nothing runs once the
		// fragment is detached or its activity is finishing.
		if (getActivity()==null ||!isAdded() || getActivity().isFinishing()) {
			return;
		}
		SmartLog.debugLog(TAG, "updatePlayerStatus status = " + status
				+ ", args = " + in);
		// A failed request ends the session: history is saved at position 0, the activity shows
		// the error, OK and clicks do nothing and the poster returns in small screen.
		if (status == PlaybackService.PlayerStatus.RESPONSE_ERROR) {
			Throwable e = (Throwable) in;
			BaseActivity activity = (BaseActivity) getActivity();
			if (activity == null) {
				return;
			}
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
			// In this early branch only the hint and the action change; the NO_PREVIEW case inside
			// the switch is reached only when a player exists, so these branches never both run
			// for one call.
			playerOkHint.setText(R.string.can_not_play_hint);
			playAreaClickAction = PlayAreaClickAction.NoPreview;
		} else if (status == PlaybackService.PlayerStatus.NO_URL) {
			// Without a playable URL clicks on the player do nothing.
			playAreaClickAction = PlayAreaClickAction.Nothing;
		} else if (mPlaybackService != null
				&& mPlaybackService.getMediaPlayer() != null) {
			// Label used to leave the whole switch once the next episode has started.
			episodeSwitch:
			switch (status) {
			// A new player is being created, so every per-session flag and overlay is reset before
			// the new video reports its first statuses.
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

				// A positive position at start means playback resumes from a saved point, which
				// the progress loop must treat as progress.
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

					// The bar spans the whole duration in milliseconds, the unit used by every
					// seek position in this class.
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
					// The logo image only appears for player mode 1 and only after it has loaded.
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
									public void onError() {

									}
								});
					}
					actionVideoStarted();
					break;
				}
				break;
			// On PLAY the player is paused if it is not fully visible, the play-start UI is
			// applied, the progress timer restarts for content, and the menu becomes usable 400 ms
			// later.
			case PLAY: {

				if (mPlaybackService.getItemEntity() == null) {
					break;
				}

				// The player only counts as visible when its placeholder is fully on screen and
				// the introduction overlay, if present, is not showing.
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
				// Ads have no progress or pause icon of their own; isqiyi is refreshed from the
				// service at each content start.
				if (!mPlaybackService.isPlayingAd()) {
					isqiyi = mPlaybackService.isIqiyi();
					updatePlayerPause();
					timerStart(0);
				}
				if (adImageDialog != null && adImageDialog.isShowing()) {
					adImageDialog.dismiss();
				}
				// The task is reused and any queued run is removed first, so repeated PLAY
				// statuses restart the 400 ms wait instead of stacking runs.
				if (mSetCanShowMenuRunnable == null) {
					mSetCanShowMenuRunnable = new SetCanShowMenuRunnable();
				} else {
					mHandler.removeCallbacks(mSetCanShowMenuRunnable);
				}
				mHandler.postDelayed(mSetCanShowMenuRunnable, 400);
				break;
			}
			// Pause stops progress polling and shows the panel in full screen, except right after
			// a back press.
			case PAUSE:
				timerStop();
				updatePlayerPause();
				if (!backpress && isFullScreen) {
					showPannelDelayOut();
				}
				break;
			// After a seek the player resumes unless the exit layer is up, and polling waits 2
			// seconds before checking the position again.
			case SEEK_COMPLETED:
				if (!mPlaybackService.getMediaPlayer().isPlaying()
						&& !isPlayExitLayerShow) {
					mPlaybackService.startPlayer();
				}
				mIsOnPaused = false;
				pauseIcon.setVisibility(View.GONE);
				timerStart(2000);
				break;
			// Completion: live streams reconnect, single videos offer replay or purchase, episodic
			// items move to the next free episode or show the purchase state, then history, exit
			// logs and the play-finish or payment page follow.
			case COMPLETED:
				hideMenu();
				hidePanel();
				timerStop();
				isSeeking = false;
				isUserSeeking = false;

				// For COMPLETED the service passes a Boolean telling whether only a preview was
				// played.
				boolean isPreview = (boolean) in;
				// A live stream that ends is prepared again with the same item and sub-item,
				// without the completion UI.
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
						// Single videos: a free item offers replay whatever its length, a paid
						// item offers purchase after a preview and replay after full playback.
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
							// Episodic items: after a preview the index stays 0; otherwise the
							// loop finds the playing episode and either starts the next one or
							// marks the following episode that needs buying.
							ItemEntity[] mSubItems = mPlaybackService
									.getItemEntity().getMixSubitems();
							if (mSubItems != null) {
								int index;
								if (isPreview) {
									index = 0;
								} else {
									// When the playing sub-item is not found the loop ends with
									// index equal to the array length, which later selects the
									// replay state.
									for (index = 0; index < mSubItems.length; ++index) {
										if (mPlaybackService.getSubItemPk() == mSubItems[index]
												.getPk()) {
											if (index < mSubItems.length - 1) {
												ItemEntity mNextItemEntity = mSubItems[index + 1];
												// A next episode that needs buying is only recorded
												// with switchEpisodeData and the episode callback; a
												// free next episode without a clip breaks out and
												// leaves the purchase hint.
												if (!isEpisodeNeedBuy(index + 1)) {
													// Breaking here leaves index at the current episode,
													// so the code below shows the purchase state.
													if (mNextItemEntity == null
															|| mNextItemEntity
																	.getClip() == null) {
														break;
													}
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
													// The paid episode becomes current so a later
													// purchase and restart play it, but playback does
													// not start.
													switchEpisodeData(index + 1);
													this.onEpisodeChanged(index + 1);
													mCurrentPosition = 0;
												}
											}
											break;
										}
									}
								}

								// With 10 episodes and the current one at index 4, a blocked
								// episode 5 leaves index 4 below 9 and shows the purchase hint,
								// while finishing index 9 offers replay.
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
					// After a preview: a live sport stream just stops and shrinks; otherwise
					// history is saved and full screen goes to the payment page while small screen
					// only logs the finish.
					if (isPreview) {
						// The content model is compared with the literal "sport".
						if (mPlaybackService.getItemEntity().getLiveVideo()
								&& "sport".equals(mPlaybackService
										.getItemEntity().getContentModel())) {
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
						// After full playback history is saved at position 0, and full screen
						// opens the payment page when the action is Buy and the play-finish page
						// otherwise.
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
												to,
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
					// In every non-live completion the player stops and the completed state is
					// applied, which disables the idle timer.
					clearRunnable();
					mPlaybackService.stopPlayer(true);
					actionVideoPlayCompleted();
				}
				break;
			// Same handling as the early NO_PREVIEW branch but with a player: the UI is closed,
			// the purchase action set, and full screen goes to the payment page unless it is a
			// live sport stream.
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
			// For ERROR the service passes the message string, which is only logged.
			case ERROR:
				String errorMsg = (String) in;
				LogUtils.e(TAG, "onError:" + errorMsg);
				// One error popup at a time: isErrorPopUp blocks repeats, history is saved if
				// playback had moved, and an open quality popup is closed before popup 3 appears.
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
					showPopup((byte) 3);
				}
				break;
			// Same flow as ERROR but with the authorisation-failure message of popup 5.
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
			// Restarts the progress timer if the long-buffering popup was closed since the last
			// restart.
			case S3DEVICE_VIDEO_SIZE:
				if (mIsExiting) {
					return;
				}
				if (isClickBufferLong) {
					isClickBufferLong = false;
					timerStart(0);
				}
				break;
			// For CONTINUE_BUFFERING the service passes the resume position in milliseconds;
			// 3725000 shows as 01:02:05 after the prefix.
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
				int time = (int) in;
				showBuffer("上次放映："+getTimeString((time)));
				break;
			}

		}
	}
    /**
     * Seek key values that equal the platform codes for DPAD left (21) and right (22);
     * DELAY_KEY_DOWN_INTERVAL equals the one-second window the repeat runnables use.
     */
    private static final int KEYCODE_SEEK_FORWARD = 22;
    private static final int KEYCODE_SEEK_PREVIOUS = 21;
    private static final long DELAY_KEY_DOWN_INTERVAL = 1000;

    @Override
    public void showBuffering(boolean display) {
        // Each buffering change also refreshes the stored position; during a seek the spinner is
        // left to the seek code, while hiding always applies.
        if (mPlaybackService == null || mPlaybackService.getMediaPlayer() == null) {
            return;
        }
        mCurrentPosition = mPlaybackService.getMediaPlayer().getCurrentPosition();
        LogUtils.i(TAG, "showBuffering : " + display);
        if (display && !isSeeking) {
            showBuffer(null);
        } else if (!display) {
            hideBuffer();
        }

    }

    @Override
    public void onBufferUpdate(long value) {
        // The buffered amount is multiplied by 1000 and shown as secondary progress on the same
        // scale as the bar's duration-based maximum.
        if (mPlaybackService != null && mPlaybackService.getMediaPlayer() != null) {
            SmartLog.infoLog("cacheTime", "value: " + value + "Max: " + player_seekBar.getMax());
            player_seekBar.setSecondaryProgress((int) value * 1000);
        }
    }

    @Override
    public void prepareForSpotAdStart() {
        // A transparent background is set first so the ad surface shows nothing until the spot ad
        // actually starts.
        setSpotAdViewBackground(getResources().getColor(R.color.spot_ad_bg_transparent));
        setSpotAdViewVisibility(View.VISIBLE);
    }

    @Override
    public void onSpotAdStart(boolean isTrailer) {
        // When the spot ad starts the panel and menu close, the background turns black and playing
        // content is paused through the normal toggle.
        hideMenu();
        hidePanel();
        setSpotAdViewBackground(getResources().getColor(R.color.spot_ad_bg_black));
        if (mPlaybackService.getMediaPlayer().isPlaying()) {
            playPauseVideo();
        }
    }

    @Override
    public void onStopAdEnd(boolean isTrailer) {
        // When the spot ad ends its view is hidden; a trailer ad hands over to the
        // skip-header-and-trailer action, any other ad resumes paused content.
        setSpotAdViewBackground(getResources().getColor(R.color.spot_ad_bg_transparent));
        setSpotAdViewVisibility(View.GONE);
        if (isTrailer) {
            mPlaybackService.getMediaPlayer().skipHeaderTrailerAction();
        } else {
            if (!mPlaybackService.getMediaPlayer().isPlaying()) {
                playPauseVideo();
            }
        }
    }

    /**
     * Returns true when the key was used; during an exit every key is swallowed, before the player
     * is prepared only BACK acts, and ad playback lets volume and confirm keys through to the
     * system.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyDownUsed = true;
        if (mIsExiting) {
            return keyDownUsed;
        }
        // 部分机型的设置/选集键键值不同，按下时做标记
        if (("lcd_s3a01").equals(getModelName())) {
            // Each listed product name has its own set of raw key codes that only set
            // sharpSetupKeyClick; the key itself still goes through the handling below.
            if (keyCode == 707 || keyCode == 774 || keyCode == 253) {
                sharpSetupKeyClick = true;
            }
        } else if (("lx565ab").equals(getModelName())) {
            if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == 707 || keyCode == 253) {
                sharpSetupKeyClick = true;
            }
        } else if (("lcd_xxcae5a_b").equals(getModelName())) {
            if (keyCode == 497 || keyCode == 498 || keyCode == 490) {
                sharpSetupKeyClick = true;
            }
        } else {
            if (keyCode == 223 || keyCode == 499 || keyCode == 480) {
                sharpSetupKeyClick = true;
            }
        }
        LogUtils.i(TAG, "onKeyDown : " + keyCode);
        // Until the player is prepared every key is swallowed and only BACK does anything,
        // returning to small screen.
        if (mPlaybackService == null || mPlaybackService.getMediaPlayer() == null || !mPlaybackService.isPlayerPrepared()) {
            //在未prepared 时只处理back键操作
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                switchFullScreenAndSize(false, false);
            }
            return keyDownUsed;
        }
        // During an ad the volume, enter and centre keys return false so the system handles them,
        // and BACK shrinks the player.
        boolean isPAD = (mPlaybackService != null) && mPlaybackService.isPlayingAd();
        if (isPAD) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP ||
                    keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
                    keyCode == KeyEvent.KEYCODE_VOLUME_MUTE ||
                    keyCode == KeyEvent.KEYCODE_ENTER ||
                    keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                //广告播放过程中过滤按键
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                switchFullScreenAndSize(false, false);
                return keyDownUsed;
            }
        }
        // An open setting menu gets the key events itself; here they are only swallowed.
        if (isMenuShow()) {
            return keyDownUsed;
        }
        IAdController adController = mPlaybackService.getMediaPlayer().getAdController();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                switchFullScreenAndSize(false, false);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // UP and DOWN both open the setting menu on its default tab.
                showMenu(0);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN: //DOWN
            case KeyEvent.KEYCODE_MENU:
                LogUtils.d(TAG, "DOWN:" + adController + " onPaused:" + mIsOnPaused);
                // DOWN or MENU first closes a visible pause ad when paused, or skips a skippable
                // ad, and then opens the menu.
                if ((adController != null) && mIsOnPaused) {
                    LogUtils.d(TAG, "Invisible pause ad.");
                    adController.hideAd(AdItem.AdType.PAUSE);
                } else if ((adController != null) && adController.isEnableSkipAd()) {
                    LogUtils.d(TAG, "Jump over ad.");
                    adController.skipAd();
                }
                showMenu(0);
                break;
            // Left keys seek back only for non-live content without ads, menu or popups and after
            // the 400 ms start guard; the first press just shows the panel.
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if (!isMenuShow() && !isPopWindowShow() && !mPlaybackService.isPlayingAd() &&
                        !mPlaybackService.getItemEntity().getLiveVideo() &&
                        canShowMenuOrPanel) {
                    lastSeekKeyDown = System.currentTimeMillis();
                    if (panel_layout.getVisibility() == View.VISIBLE) {
                        // While a seek is already running, holding the key starts the repeat
                        // runnable after 100 ms, replacing a forward repeat; otherwise each press
                        // is a single step.
                        if (isSeeking && !PlaybackService.NEED_OLD_SEEK) {
                            synchronized (seekRunnableLock) {
                                if (forwardRunnable != null) {
                                    mHandler.removeCallbacks(forwardRunnable);
                                    forwardRunnable = null;
                                }
                                if (previousRunnable == null && mHandler != null) {
                                    seekCount = 0;
                                    previousRunnable = new PreviousRunnable(null);
                                    mHandler.postDelayed(previousRunnable, 100);
                                }
                            }
                        } else {
                            previousClick(null);
                        }
                    } else {
                        showPannelDelayOut();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_FORWARD:
                // During an ad the right key only opens the ad's click-through page when allowed,
                // flagging mIsInAdDetail; fast-forward keys do nothing.
                if (mPlaybackService.isPlayingAd()) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        LogUtils.d(TAG, "RIGHT:" + adController);
                        if ((adController != null) && adController.isEnableClickThroughAd()) {
                            LogUtils.d(TAG, "Jump to ad detail.");
                            mIsInAdDetail = true;
                            ad_vip_layout.setVisibility(View.GONE);
                            adController.showAd(AdItem.AdType.CLICKTHROUGH);
                        }
                    }
                    break;
                }
                if (!isMenuShow() && !isPopWindowShow() && !mPlaybackService.isPlayingAd() &&
                        !mPlaybackService.getItemEntity().getLiveVideo() &&
                        canShowMenuOrPanel) {
                    lastSeekKeyDown = System.currentTimeMillis();
                    if (panel_layout.getVisibility() == View.VISIBLE) {
                        if (isSeeking && !PlaybackService.NEED_OLD_SEEK) {
                            synchronized (seekRunnableLock) {
                                if (previousRunnable != null) {
                                    mHandler.removeCallbacks(previousRunnable);
                                    previousRunnable = null;
                                }
                                if (forwardRunnable == null && mHandler != null) {
                                    seekCount = 0;
                                    forwardRunnable = new ForwardRunnable(null);
                                    mHandler.postDelayed(forwardRunnable, 100);
                                }
                            }
                        } else {
                            forwardClick(null);
                        }

                    } else {
                        showPannelDelayOut();
                    }
                }
                break;
            // Confirm, enter, headset and play-pause keys toggle play and pause for non-live
            // content when no ad, menu or popup is showing.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if (!isMenuShow() && !isPopWindowShow() && !mPlaybackService.isPlayingAd() &&
                        !mPlaybackService.getItemEntity().getLiveVideo()) {
                    playPauseVideo();
                }
                break;
            // Stop and pause keys only pause; in player mode 1 they also request the pause ad,
            // which loadPauseAd shows.
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (!isMenuShow() && !isPopWindowShow() && !mPlaybackService.isPlayingAd() &&
                        !mPlaybackService.getItemEntity().getLiveVideo()) {
                    if (mPlaybackService.getMediaPlayer().isPlaying()) {
                        mIsOnPaused = true;
                        mPlaybackService.getMediaPlayer().pause();
                        if (mPlaybackService.getMediaPlayer().getPlayerMode() == 1) {
                            mAdvertisement.fetchVideoStartAd(mPlaybackService.getItemEntity(), "zanting", extraSource);
                        }
                    }
                }
                break;
            // The play key resumes only if the exit layer is not shown.
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (!isMenuShow() && !isPopWindowShow() && !mPlaybackService.isPlayingAd() &&
                        !mPlaybackService.getItemEntity().getLiveVideo()) {
                    if (!mPlaybackService.getMediaPlayer().isPlaying()) {
                        //确保退出层没弹出的时候不继续播放
                        if (!isPlayExitLayerShow) {
                            mIsOnPaused = false;
                            mPlaybackService.getMediaPlayer().start();
                            hidePanel();
                        }
                    }
                }
                break;
            default:
                keyDownUsed = false;
                break;
        }
        return keyDownUsed;
    }

    /**
     * Only acts while a seek is in progress: releasing a seek key ends any repeat and schedules
     * the seek to the chosen position one second later, returning true.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean keyUpUsed = false;
        if (isSeeking) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_FORWARD:
                    synchronized (seekRunnableLock) {
                        seekCount = 0;
                        if (mHandler != null) {
                            if (forwardRunnable != null) {
                                mHandler.removeCallbacks(forwardRunnable);
                                forwardRunnable = null;
                            }
                            if (previousRunnable != null) {
                                mHandler.removeCallbacks(previousRunnable);
                                previousRunnable = null;
                            }
                        }
                    }
                    // A new step within that second removes message 103 again, so only the last
                    // target is sent to the player.
                    mHandler.sendEmptyMessageDelayed(103, 1000);
                    keyUpUsed = true;
                    break;
            }
        }
        return keyUpUsed;
    }

    @Override
    public void onItemClick(int id, int pos) {
        // Episode clicks from the list go through the same switch as the subclass hook.
        handleEpisodeChanged(id, pos);
    }

    /**
     * Switches to the episode with pk id at list position pos; it acts when that episode is not
     * the one playing or there is no player, and a paid episode opens the purchase flow instead of
     * playing.
     */
    protected void handleEpisodeChanged(int id, int pos) {
        if (mPlaybackService != null && (id != mPlaybackService.getSubItemPk() || mPlaybackService.getMediaPlayer() == null)) {
            if (!NetworkUtils.isConnected(getActivity())) {
                ((BaseActivity) getActivity()).showNoNetConnectDialog(null);
                mPlaybackService.pausePlayer();
                LogUtils.e(TAG, "Network error switch quality.");
            }
            isPreloadIn = false;
            if (mPlaybackService != null) {
                if (mPlaybackService.getItemEntity() != null) {
                    // clickItemPositom counts sub-items until the pk matches, giving the index
                    // that isEpisodeNeedBuy and switchEpisodeData expect.
                    int clickItemPositom = 0;
                    for (ItemEntity itemEntity : mPlaybackService.getItemEntity().getMixSubitems()) {
                        if (itemEntity.getPk() == id) {
                            mPlaybackService.logVideoExit(mCurrentPosition, "next");
                            timerStop();
                            // A paid episode becomes current, the UI shows the purchase state, the
                            // player stops with reason "expense" and the presenter starts the
                            // purchase; history is not saved for it.
                            if (isEpisodeNeedBuy(clickItemPositom)) {
                                needAddHistory = false;
                                switchEpisodeData(clickItemPositom);
                                setToLastSpisodeNeedBuy();
                                stopPlayerForOtherPage("expense");
                                mPresenter.handlePurchase();
                            } else {
                                ItemEntity subItemDelay = itemEntity;
                                // After 400 ms the surfaces are detached and re-attached to the
                                // service so the new clip renders on a clean container, then
                                // switchTelevision loads the episode and the menu is told about
                                // the change.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ItemEntity.Clip clip = subItemDelay.getClip();
                                        mPlaybackService.getItemEntity().setTitle(subItemDelay.getTitle());
                                        mPlaybackService.getItemEntity().setClip(clip);
                                        player_logo_image.setVisibility(View.GONE);
                                        clearRunnable();
                                        mPlaybackService.stopPlayer(true);
                                        actionVideoPlayStart();
                                        player_surface.setVisibility(View.GONE);
                                        player_container.setVisibility(View.GONE);
                                        player_container.removeAllViews();
                                        mPlaybackService.setSurfaceView(player_surface);
                                        mPlaybackService.setAdSurfaceView(ad_player_surface);
                                        mPlaybackService.setQiyiContainer(player_container);
                                        player_shadow.setVisibility(View.VISIBLE);
                                        showBuffer("即将放映：" + mPlaybackService.getItemEntity().getTitle());
                                        updateTitle(subItemDelay.getTitle());
                                        extraSubItemPk = subItemDelay.getPk();
                                        mPlaybackService.switchTelevision(mCurrentPosition, subItemDelay.getPk(), clip.getUrl());
                                        currentEpisode = pos;
                                        onEpisodeChanged(pos);
                                        mCurrentPosition = 0;
                                    }
                                }, 400);
                            }
                            break;
                        }
                        clickItemPositom++;
                    }
                }
            }
            // The next ad block reports its monitor URLs from the first ad again.
            AdIndex = 0;
        }
    }

    /**
     * Keeps an open setting menu's episode selection in step with the playing episode.
     */
    protected void onEpisodeChanged(int pos) {
        if (settingMenu != null) {
            settingMenu.updateEpisodeSettingViewData(pos);
        }

    }

    /**
     * 选择不同码率时
     *
     * @param intQuality 视频码率
     * @param name       码率名称
     */
    @Override
    public void onMenuItemClick(int intQuality, String name, boolean checkBox) {
        // 针对切换码率时候的断网检查
        if (intQuality > 0 && intQuality <= 8) {
            // Same quality decisions as onMenuClicked but driven by the setting menu: the network
            // is checked first, the menu is closed before switching, and choosing the current
            // quality only closes the menu.
            if (!NetworkUtils.isConnected(getActivity())) {
                ((BaseActivity) getActivity()).showNoNetConnectDialog(null);
                mPlaybackService.pausePlayer();
                LogUtils.e(TAG, "Network error switch quality.");
            } else {
                if (mPlaybackService != null && mPlaybackService.getMediaPlayer() != null) {
                    ClipEntity.Quality selectQuality = ClipEntity.Quality.getQuality(intQuality - 1);
                    if (selectQuality != null && selectQuality != mPlaybackService.getMediaPlayer().getCurrentQuality()) {
                        if (settingMenu != null) {
                            settingMenu.wheelIsShow = false;
                            settingMenu.dismiss();
                            settingMenu.removeAllMsg();
                            settingMenu = null;
                        }
                        //VIP 用户选择Vip可播码率才去判断此码率播放授权信息
                        if (mPlaybackService.getMediaPlayer() != null
                                && mPlaybackService.getItemEntity() != null
                                && mPlaybackService.getMediaPlayer().getVipQualities() != null
                                && !mPlaybackService.getMediaPlayer().getVipQualities().isEmpty()
                                && mPlaybackService.getMediaPlayer().getVipQualities().contains(selectQuality)) {
                            boolean isExpense;
                            if (mPlaybackService.getItemEntity().getExpense() != null) {
                                isExpense = true;
                            } else {
                                isExpense = false;
                            }
                            if (isExpense) {//判断剧集是否为VIP 课程
                                if (mPresenter != null && mPlaybackService.getRemainDay() <= 0) {
                                    if (mPlaybackService.getItemEntity() != null && !mPlaybackService.getItemEntity().getLiveVideo()) //直播频道不保存历史
                                        mPlaybackService.addHistory(mCurrentPosition, false);
                                    switchingQuality = selectQuality;
                                    mPresenter.handlePurchase();
                                } else {
                                    switchQuality(selectQuality);
                                }
                            } else {
                                checkPlayAuthExpiry(selectQuality, null);
                            }
                        } else {
                            switchQuality(selectQuality);
                        }
                    } else if (settingMenu != null) {
                        settingMenu.dismiss();
                    }
                } else {
                    SmartLog.debugLog(TAG, "there is no player now");
                }
            }
        }
    }

    /**
     * Applies a quality directly after a successful payment, without capturing the position or the
     * 400 ms delay that switchQuality uses.
     */
    private void setQuality(ClipEntity.Quality quality) {
        SmartLog.debugLog(TAG, "setQuality :" + quality);
        if (mPlaybackService != null) {
            mIsOnPaused = false;
            isPreloadIn = false;
            mPlaybackService.setQuality(quality);
            updateQuality(quality);
        }
    }

    /**
     * Switches quality at the current position: mode 1 shows buffering and stops polling, non-live
     * content keeps its position, and the service switch and badge update run 400 ms later.
     */
    private void switchQuality(final ClipEntity.Quality quality) {
        mIsOnPaused = false;
        if (mPlaybackService != null) {
            if (mPlaybackService.getMediaPlayer() != null && mPlaybackService.getMediaPlayer().getPlayerMode() == 1) {
                timerStop();
                showBuffer(null);
            }
            //在切换码率时，如果当前播放的不是一个直播频道，则获取当前播放位置，用于之后进行seek操作，避免播放器重新播放置零的问题
            if (mPlaybackService.getItemEntity() != null && !mPlaybackService.getItemEntity().getLiveVideo()) {
                mCurrentPosition = mPlaybackService.getMediaPlayer().getCurrentPosition();
            }
            isPreloadIn = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPlaybackService.switchQuality(mCurrentPosition, quality);
                    updateQuality(quality);
                }
            }, 400);
        }
    }

    /**
     * Two passes: without a result it requests the play-rights expiry and, on a reply with code 0
     * and info, calls itself with it; with a date it switches quality while the rights last,
     * otherwise it saves history and starts a purchase.
     */
    private void checkPlayAuthExpiry(final ClipEntity.Quality quality, PlayAuthExpiryResult playAuthExpiryResult) {
        boolean needReCheck = true;
        Date date = null;
        // The expiry field is picked by isqiyi, and a reply without a parseable date triggers a
        // new request.
        if (playAuthExpiryResult != null && playAuthExpiryResult.info != null) {
            if (isqiyi) {
                date = PlayAuthExpiryResult.getDate(playAuthExpiryResult.info.qiyiVipExpiry);
            } else {
                date = PlayAuthExpiryResult.getDate(playAuthExpiryResult.info.cysazoVipExpiry);
            }
            if (date != null) {
                needReCheck = false;
            }
        }

        if (needReCheck) {
            SmartLog.debugLog(TAG, "getPlayAuthExpiry");
            if (mPlayAuthExpirySubscription != null && !mPlayAuthExpirySubscription.isUnsubscribed()) {
                mPlayAuthExpirySubscription.unsubscribe();
            }
            // Only one request at a time; the server call takes "iqiyi" or "cysazo" depending on
            // isqiyi and the item pk, and failures are only logged.
            mPlayAuthExpirySubscription = SkyService.ServiceManager.getService()
                    .getPlayAuthExpiry(isqiyi ? "iqiyi" : "cysazo", extraItemPk)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Observer<PlayAuthExpiryResult>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            SmartLog.errorLog(TAG, "get playauth expiry failed", e);
                        }

                        @Override
                        public void onNext(PlayAuthExpiryResult playAuthExpiryResult) {
                            if (playAuthExpiryResult != null) {
                                if (playAuthExpiryResult.code == 0 && playAuthExpiryResult.info != null) {
                                    checkPlayAuthExpiry(quality, playAuthExpiryResult);
                                } else {
                                    SmartLog.errorLog(TAG, "get playauth expiry failed, msg = " + playAuthExpiryResult.msg);
                                }
                            }
                        }
                    });
        } else {
            SmartLog.debugLog(TAG, "expire date = " + date);
            SmartLog.debugLog(TAG, "current date = " + TrueTime.now());
            // The expiry is compared with TrueTime.now() rather than the device clock, and a date
            // in the future lets the switch go ahead.
            if (date.after(TrueTime.now())) {
                switchQuality(quality);
            } else {
                if (mPlaybackService.getItemEntity() != null && !mPlaybackService.getItemEntity().getLiveVideo()) {
                    mPlaybackService.addHistory(mCurrentPosition, false);
                }
                switchingQuality = quality;
                // The pending quality is applied after payment by handleOnActivityResult.
                mPresenter.handlePurchase(playAuthExpiryResult.info.expense, isqiyi);
            }
        }
    }

    /**
     * Toggles play and pause when a prepared, non-live, non-ad player is not switching quality;
     * pausing shows the screen-mode play icon and requests a pause ad in player mode 1, resuming
     * hides it and restarts polling.
     */
    private void playPauseVideo() {
        if(mIsExiting || mPlaybackService == null || mPlaybackService.isPlayingAd() || mPlaybackService.getMediaPlayer()==null || mPlaybackService.getItemEntity().getLiveVideo() || !mPlaybackService.isPlayerPrepared()||mPlaybackService.getMediaPlayer().playerIsSwitchingQuality()){
            return;
        }
        if (mPlaybackService.getMediaPlayer().isPlaying()) {
            mIsOnPaused = true;
            mPlaybackService.pausePlayer();
            pauseIcon.setVisibility(View.VISIBLE);
            if (isFullScreen) {
                Picasso.with(mContext)
                        .load(R.drawable.film_detail_video_fullscreen_play_btn)
                        .into(pauseIcon);
            } else {
                Picasso.with(mContext)
                        .load(R.drawable.film_detail_video_smallscreen_play_btn)
                        .into(pauseIcon);
            }
            if(mPlaybackService.getMediaPlayer().getPlayerMode()==1){
                mAdvertisement.fetchVideoStartAd(mPlaybackService.getItemEntity(), "zanting", extraSource);
            }
        } else {
            mIsOnPaused = false;
            pauseIcon.setVisibility(View.GONE);
            // Resuming keeps the exit layer paused but still restarts the progress timer.
            if (!isPlayExitLayerShow) {
                mPlaybackService.startPlayer();
            }
            timerStart(0);
        }
    }
    /**
     * Leaves for another page identified by a type code; without a service, item or player it only
     * logs, and it always closes the menu and panel first.
     */
    private void goOtherPage(int type) {
        if (mPlaybackService == null || mPlaybackService.getItemEntity()==null||mPlaybackService.getMediaPlayer()==null) {
            LogUtils.e(TAG, "service is null when go other page");
            return;
        }
        hideMenu();
        hidePanel();
        switch (type) {
            // VIP purchase from the ad button: ad and exit logs are closed, the player stops and
            // the payment page opens for a result; player mode 1 passes cpid 3, other modes cpid
            // 2, both jump_to 2.
            case 16:
                if (!activityHasGone) {
                    PageIntentInterface.ProductCategory mode = PageIntentInterface.ProductCategory.item;
                    int itemPk;
                    int jump_to;
                    int cpid;
                    if(mPlaybackService.getMediaPlayer().getPlayerMode()==1){
                        itemPk = mPlaybackService.getItemEntity().getPk();
                        jump_to = 2;
                        cpid = 3;
                    }else{
                        itemPk = mPlaybackService.getItemEntity().getPk();
                        jump_to = 2;
                        cpid = 2;
                    }
                    mPlaybackService.getMediaPlayer().logExpenseAdClick();
                    if (mPlaybackService.isPlayingAd()) {
                        mPlaybackService.getMediaPlayer().logAdExit();
                    }
                    clearRunnable();
                    mPlaybackService.stopPlayer(true);
                    PageIntentInterface.PaymentInfo paymentInfo = new PageIntentInterface.PaymentInfo(mode, itemPk, jump_to,cpid);
                    new PageIntent().toPaymentForResult(getActivity(), PageIntentInterface.FromPage.unknown.toString(),paymentInfo, mPlaybackService.getItemEntity());
                    // Blocks another payment page until onResume clears the flag.
                    activityHasGone = true;
                }
                break;
            // Help page: marks the help return so onConnected resumes instead of reloading, saves
            // history and stops with reason "source".
            case 17:
                mIsClickKefu = true;
                if (needAddHistory) {
                    needAddHistory = false;
                    mPlaybackService.addHistory(mCurrentPosition, true);
                }
                stopPlayerForOtherPage("source");
                PageIntent page = new PageIntent();
                page.toHelpPage(getActivity());
                break;
            // Payment after a preview or on a paid episode uses the item's expense jump_to and
            // cpid; with no expense only the history and logs happen.
            case 18:
                if (!activityHasGone) {
                    if (needAddHistory) {
                        needAddHistory = false;
                        mPlaybackService.addHistory(mCurrentPosition, true);
                    }
                    mPlaybackService.logExpenseVideoPreview(mCurrentPosition, "purchase");
                    mPlaybackService.logVideoExit(mCurrentPosition, "expense");
                    ItemEntity.Expense expense = mPlaybackService.getItemEntity().getExpense();
                    if(expense != null){
                        PageIntentInterface.PaymentInfo paymentInfo = new PageIntentInterface.PaymentInfo(PageIntentInterface.ProductCategory.item,mPlaybackService.getItemEntity().getPk(),expense.getJump_to(),expense.getCpid());
                        clearRunnable();
                        mPlaybackService.stopPlayer(true);
                        new PageIntent().toPaymentForResult(getActivity(), PageIntentInterface.FromPage.unknown.toString(), paymentInfo, mPlaybackService.getItemEntity());
                        activityHasGone = true;
                    }

                }
                break;
            // Play-finish page with progress as a whole percentage; 300000 ms of a 1200000 ms clip
            // gives 25.
            case 19:
                mIsClickKefu = true;
                PageIntent pageIntent = new PageIntent();
                pageIntent.toPlayFinish(this, mPlaybackService.getItemEntity().getContentModel(), extraItemPk, (int) ((double) mCurrentPosition / (double) mPlaybackService.getMediaPlayer().getDuration() * 100), mPlaybackService.hasHistory, "player", to, mItemEntity.getTitle());
                break;
        }
    }

    /**
     * Shows the panel, stops polling and steps the bar back; a click from a panel button also
     * schedules the seek one second later, while key presses leave that to onKeyUp or the repeat.
     */
    private void previousClick(View view) {
        if (mPlaybackService != null && (mPlaybackService.getItemEntity() != null) && !mPlaybackService.getItemEntity().getLiveVideo()) {
            mHandler.removeMessages(107);
            if (panel_layout.getVisibility() != View.VISIBLE) {
                panel_layout.startAnimation(panelShowAnimation);
                panel_layout.setVisibility(View.VISIBLE);
                player_top_panel.startAnimation(top_fly_down);
                player_top_panel.setVisibility(View.VISIBLE);
            }
            timerStop();
            isSeeking = true;
            isUserSeeking = true;
            if (mHandler.hasMessages(103)) {
                mHandler.removeMessages(103);
            }
            fastBackward(PlaybackService.SHORT_STEP);
            if (view != null) {
                mHandler.sendEmptyMessageDelayed(103, 1000);
            }
        }

    }

    /**
     * Forward counterpart of previousClick using fastForward.
     */
    private void forwardClick(View view) {
        if (mPlaybackService != null && !mPlaybackService.getItemEntity().getLiveVideo()) {
            mHandler.removeMessages(107);
            if (panel_layout.getVisibility() != View.VISIBLE) {
                panel_layout.startAnimation(panelShowAnimation);
                panel_layout.setVisibility(View.VISIBLE);
                player_top_panel.startAnimation(top_fly_down);
                player_top_panel.setVisibility(View.VISIBLE);
            }
            timerStop();
            isSeeking = true;
            isUserSeeking = true;
            if (mHandler.hasMessages(103)) {
                mHandler.removeMessages(103);
            }
            fastForward(PlaybackService.SHORT_STEP);
            if (view != null) {
                mHandler.sendEmptyMessageDelayed(103, 1000);
            }
        }

    }

    /**
     * Moves the bar forward by step and records the target; a step past the end lands 3 seconds
     * before it, so with a max of 600000 and progress 598000 any step above 2000 gives 597000, and
     * at the very end nothing changes.
     */
    private void fastForward(int step) {
        if (mPlaybackService != null && mPlaybackService.getMediaPlayer() != null) {
            int clipLength = player_seekBar.getMax();// 获得播放长度
            int current = player_seekBar.getProgress();
            if (current < clipLength) {
                current += step;
                if(current>clipLength){
                    current = clipLength - 3000 ;
                }
                player_seekBar.setProgress(current);
                mSeekToPosition = current;
                mCurrentPosition = current;
            }
        }
    }

    /**
     * Moves the bar back by step, stopping at 0; when the bar is already at 0 the pending target
     * is left untouched.
     */
    private void fastBackward(int step) {
        if (mPlaybackService != null && mPlaybackService.getMediaPlayer() != null) {
            int clipLength = mPlaybackService.getMediaPlayer().getDuration();// 获得播放长度
            int current = player_seekBar.getProgress();
            int low = 0;
            if (current <= low) {
                player_seekBar.setProgress(0);
            } else {
                current -= step;
                if (current <= 0) {
                    current = 0;
                }
                player_seekBar.setProgress(current);
                mSeekToPosition = current;
                mCurrentPosition = current;
            }
        }
    }




    /**
     * Builds a new setting menu from the current player: episode list unless a preview, normal
     * then VIP qualities with values shifted by one, the index of the playing quality and the
     * VIP-tag and skip settings.
     */
    private void createMenu() {
        if (mPlaybackService != null) {
            List<ItemEntity> list = new ArrayList<ItemEntity>();
            // A preview shows no episode list.
            if (!mPlaybackService.isPreview()) {
                ItemEntity[] subItems = mPlaybackService.getItemEntity().getMixSubitems();
                if (subItems != null) {
                    list.addAll(Arrays.asList(subItems));
                }
            }
            ArrayList<QuailtyEntity> quailtyEntities = new ArrayList<QuailtyEntity>();
            int currentQuality = 0;
            List<ClipEntity.Quality> qualities = mPlaybackService.getMediaPlayer().getQualities();
            if (qualities != null && !qualities.isEmpty()) {
                for (int i = 0; i < qualities.size(); i++) {
                    ClipEntity.Quality quality = qualities.get(i);
                    QuailtyEntity quailtyEntity = new QuailtyEntity();
                    if (quality != null) {
                        quailtyEntity.setName(ClipEntity.Quality.getString(quality));
                        quailtyEntity.setValue(quality.getValue() + 1);
                        quailtyEntities.add(quailtyEntity);
                        if (mPlaybackService.getMediaPlayer().getCurrentQuality() == quality) {
                            // Records the menu position of the entry matching the player's current
                            // quality, so the menu opens with it selected.
                            currentQuality = quailtyEntities.indexOf(quailtyEntity);
                        }
                    }
                }
            }
            List<ClipEntity.Quality> vipQualities = mPlaybackService.getMediaPlayer().getVipQualities();
            if (vipQualities != null && !vipQualities.isEmpty()) {
                for (int i = 0; i < vipQualities.size(); i++) {
                    ClipEntity.Quality quality = vipQualities.get(i);
                    QuailtyEntity quailtyEntity = new QuailtyEntity();
                    if (quality != null) {
                        quailtyEntity.setName(ClipEntity.Quality.getString(quality));
                        quailtyEntity.setValue(quality.getValue() + 1);
                        quailtyEntity.setVip(true);
                        quailtyEntities.add(quailtyEntity);
                        if (mPlaybackService.getMediaPlayer().getCurrentQuality() == quality) {
                            currentQuality = quailtyEntities.indexOf(quailtyEntity);
                        }
                    }
                }
            }
            boolean isIqiyi = false;
            boolean needShowVipTag = false;
            final ItemEntity.Expense expense = mItemEntity.getExpense();
            if (expense != null) {
                isIqiyi = "iqiyi".equals(expense.cpname);
                // VIP tags are shown for pay types 2 and 3.
                if (expense.pay_type == 2 || expense.pay_type == 3) {
                    needShowVipTag = true;
                }
            }
            SettingMenuSkipHeaderAndTrailerListener skipHeaderAndTrailerListener = new SettingMenuSkipHeaderAndTrailerListener() {
                @Override
                public void onItemClick(boolean onOff) {
                    if(mPlaybackService!=null){
                        mPlaybackService.setSkipHeaderAndTrailer(onOff);
                    }
                }
            };
            settingMenu = new PlayerSettingMenu(getActivity().getApplicationContext(), list, mPlaybackService.getSubItemPk(),
                    this, quailtyEntities, currentQuality, this,contentMode,isIqiyi,skipHeaderAndTrailerListener,mPlaybackService.isNeedSkipHeaderTrailer(),needShowVipTag);
            // Message 109 asks the menu to run its sendMsg one second after creation.
            mHandler.sendEmptyMessageDelayed(109, 1000);
        }
    }

    /**
     * Opens a freshly built menu at the bottom, closing any old one first; tab 1 opens the quality
     * section, as used after the long-buffering popup.
     */
    private void showMenu(int tab) {
        SmartLog.debugLog(TAG,"showMenu(type:" + tab + "), mIsExiting = " + mIsExiting + ", canShowMenuOrPanel = " + canShowMenuOrPanel);
        if(mIsExiting || !canShowMenuOrPanel || mPlaybackService == null || mPlaybackService.getMediaPlayer() == null){
            return;
        }
        if (settingMenu != null) {
            settingMenu.dismiss();
            settingMenu.removeAllMsg();
            settingMenu = null;
        }
        createMenu();
        if (isPanelShow()) {
            hidePanel();
        }
        if(tab == 1){
            settingMenu.showQuality();
        }
        settingMenu.setAnimationStyle(R.style.PopupAnimation);
        settingMenu.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        mHandler.sendEmptyMessageDelayed(109, 1000);
    }

    private void hideMenu() {
        if (isMenuShow()) {
            settingMenu.dismiss();
        }
    }

    public boolean isMenuShow() {
        return (settingMenu == null) ? false : settingMenu.isShowing();
    }

    /**
     * Shows the panel for 5 seconds or, when already visible, restarts that countdown; message 107
     * hides it.
     */
    public void showPannelDelayOut() {
        //根据状态判断是否能显示panel
        //若隐藏，则显示panel
        //若显示，则重置延时
        if(mIsExiting || !canShowMenuOrPanel || mPlaybackService == null || mPlaybackService.getMediaPlayer() == null || isPopWindowShow()||isMenuShow() || mPlaybackService.isPlayingAd()||!mPlaybackService.isPlayerPrepared()||!isFullScreen){
            return;
        }
        if (panel_layout.getVisibility() != View.VISIBLE) {
            // Live streams get only the top bar, since they have no seek bar to show.
            if( mPlaybackService.getItemEntity() == null || !mPlaybackService.getItemEntity().getLiveVideo() ){
                panel_layout.startAnimation(panelShowAnimation);
                panel_layout.setVisibility(View.VISIBLE);
            }
            player_top_panel.startAnimation(top_fly_down);
            player_top_panel.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(107, 5000);
        } else {
            mHandler.removeMessages(107);
            mHandler.sendEmptyMessageDelayed(107, 5000);
        }
    }

    /**
     * Hides the panel and top bar with their slide animations and cancels the pending auto-hide.
     */
    private void hidePanel() {
        if (panel_layout != null && panel_layout.getVisibility() == View.VISIBLE) {
            panel_layout.startAnimation(panelHideAnimation);
            panel_layout.setVisibility(View.GONE);
            player_top_panel.startAnimation(top_fly_up);
            player_top_panel.setVisibility(View.GONE);
            mHandler.removeMessages(107);
        }
    }

    /**
     * Like hidePanel but the top bar disappears without its animation; used when returning to
     * small screen.
     */
    private void hidePanelWithAnimation() {
        if (panel_layout != null && panel_layout.getVisibility() == View.VISIBLE) {
            panel_layout.startAnimation(panelHideAnimation);
            panel_layout.setVisibility(View.GONE);
            player_top_panel.setVisibility(View.GONE);
            mHandler.removeMessages(107);
        }
    }

    private boolean isPanelShow() {
        return (panel_layout != null && panel_layout.getVisibility() == View.VISIBLE);
    }

    /**
     * Starts the progress loop after delay milliseconds, replacing any running loop; nothing
     * starts while the player is unprepared, an ad plays or the seek bar is dragged.
     */
    private void timerStart(int delay) {
        if(mPlaybackService != null && mPlaybackService.isPlayerPrepared() && !mPlaybackService.isPlayingAd()) {
            LogUtils.d(TAG, "progressTimerStart: " + delay);
            synchronized (UpdateProgressLock) {
                if (mHandler != null && updateProgressRunnable != null) {
                    mHandler.removeCallbacks(updateProgressRunnable);
                    updateProgressRunnable = null;
                }
                if (!isTouchTracking && mHandler != null) {
                    updateProgressRunnable = new UpdateProgressRunnable();
                    if (delay > 0) {
                        mHandler.postDelayed(updateProgressRunnable, delay);
                    } else {
                        mHandler.post(updateProgressRunnable);
                    }
                }
            }
        }
    }

    /**
     * Cancels the progress loop; safe to call when none is scheduled.
     */
    private void timerStop() {
        synchronized (UpdateProgressLock) {
            if (mHandler != null && updateProgressRunnable != null) {
                mHandler.removeCallbacks(updateProgressRunnable);
                updateProgressRunnable = null;
            }
        }
    }

    /**
     * True while the error popup or the quality suggestion popup is showing; buffering, menus and
     * most keys wait while it holds.
     */
    private boolean isPopWindowShow() {
        return popDialog != null && popDialog.isShowing() || qualityPopupWindow != null && qualityPopupWindow.isShowing();
    }

    /**
     * Shows the popup for a type code unless exiting, detached, the exit layer is up or a popup
     * already shows; type 1 opens the quality suggestion and type 4 only a toast.
     */
    private void showPopup(final byte popType) {
        SmartLog.debugLog(TAG,"show showPopup type = "+popType);
        if (mIsExiting || isPopWindowShow() || isDetached() || isPlayExitLayerShow) {
            return;
        }
        this.popShowType = popType;
        boolean cancelNeeded = true;
        String message = getString(R.string.player_error);
        final String cancelText = getString(R.string.player_pop_cancel);
        String confirmText = getString(R.string.player_pop_ok);
        switch (popType) {
            case 1:
                removeBufferingLongTime();
                showQualityPopup();
                return;
            case 4:
                ToastTip.showToast(getActivity(), "网络连接失败，请重试");
                return;
            // Type 5 swaps in the auth-failure message and then shares type 3's steps: polling
            // stops and the panel closes.
            case 5:
                message = getString(R.string.player_auth_failed);
            case 3:
                timerStop();
                hidePanel();
                cancelNeeded = true;
        }
        popDialog = new ModuleMessagePopWindow(getActivity(), 1);
        popDialog.setConfirmBtn(confirmText);
        popDialog.setCancelBtn(cancelText);
        popDialog.setMessage(message);
        // cancelNeeded stays true on every path, so the cancel button is hidden and only confirm
        // is offered.
        if (cancelNeeded) {
            popDialog.hideCancelBtn();
        }
        popDialog.showAtLocation(((BaseActivity) getActivity()).getRootView(), Gravity.CENTER, 0, 0,
                new ModuleMessagePopWindow.ConfirmListener() {

                    @Override
                    public void confirmClick(View v) {
                        popDialog.dismiss();
                    }
                }, new ModuleMessagePopWindow.CancelListener() {

                    @Override
                    public void cancelClick(View v) {
                        popDialog.dismiss();
                        // For error and auth popups the cancel path exits through the activity's
                        // onErrorExit.
                        if (popType == 3 || popType == 5) {
                            ((DetailPageActivity) getActivity()).onErrorExit();
                        }
                    }
                });
        // The real reaction happens on dismiss, so confirm and closing the popup any other way
        // lead to the same handling.
        popDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                switch (popType) {
                    case 1: {
                        if (mPlaybackService == null || mIsExiting) {
                            return;
                        }
                        if(isErrorPopUp){
                            return;
                        }
                        if (closePopup) {
                            closePopup = false;
                            return;
                        }
                        isClickBufferLong = true;
                        if (!mPlaybackService.isPlayerPrepared()) {
                            LogUtils.e(TAG, "Player has not prepared");
                            return;
                        }
                        if (!popDialog.isConfirmClick) {
                            showBuffer(null);
                            if (!isMenuShow()) {
                                if (isPanelShow()) {
                                    hidePanel();
                                }
                                showMenu(1);
                            }
                            return;
                        }
                        timerStop();
                        showBuffer(null);
                        mPlaybackService.switchQuality(mCurrentPosition,
                                mPlaybackService.getCurrentQuality());
                        updateQuality(mPlaybackService.getCurrentQuality());
                        return;
                    }
                    case 5:
                    case 3: {
                        // Before exiting, a position within 480000 ms of the end is reset to 0; at
                        // 5000000 of a 5400000 ms clip, 400000 remain and history will start over.
                        if ((mPlaybackService != null)
                                && (mPlaybackService.getMediaPlayer() != null)
                                && ((mPlaybackService.getMediaPlayer().getDuration() - mCurrentPosition) <= 480000)) {
                            mCurrentPosition = 0;
                        }
                        isErrorPopUp = false;
                        ((DetailPageActivity) getActivity()).onErrorExit();
                        return;
                    }
                    case 4: {
                        if (popDialog.isConfirmClick) {
                            if(isErrorPopUp){
                                return;
                            }
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * Shows the buffering spinner with an optional prompt and restarts the 50-second
     * long-buffering watchdog; without network it saves history and shows the no-network dialog
     * instead.
     */
    private void showBuffer(String prompt) {
        LogUtils.d(TAG, "showBuffer:" + prompt + " " + mPlaybackService);
        if (mIsExiting) {
            return;
        }
        // The network check comes first so a lost connection is reported even while paused.
        if (!NetworkUtils.isConnected(
                getActivity())&& mPlaybackService!=null) {
            if (needAddHistory) {
                needAddHistory = false;
                mPlaybackService.addHistory(mCurrentPosition, false);
            }
            hidePanel();
            timerStop();
            try {
                ((BaseActivity) getActivity()).showNoNetConnectDialog(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // A paused player shows no spinner unless a seek is in progress.
        if(mIsOnPaused && !isSeeking){
            return;
        }
        if (isPopWindowShow() ) {
            return;
        }
        // Before the first start the poster covers the small player while loading.
        if(!isVideoFullScreen() && !isPlayStarted){
            videoPostUrlLayout.setVisibility(View.VISIBLE);
        }
        mIsOnPaused = false;
        pauseIcon.setVisibility(View.GONE);
        if (prompt != null) {
            player_buffer_text.setText(prompt);
        }
        if (player_buffer_layout.getVisibility() != View.VISIBLE) {
            player_buffer_layout.setVisibility(View.VISIBLE);
            if (animationDrawable != null && !animationDrawable.isRunning()) {
                animationDrawable.start();
            }

        }
        if (mPlaybackService != null && mPlaybackService.getMediaPlayer() != null) {
            mPlaybackService.getMediaPlayer().setLogBufferStartTime();
        }
        if (mHandler.hasMessages(105)) {
            mHandler.removeMessages(105);
        }
        // Every call pushes the watchdog back, so message 105 only fires after 50 seconds without
        // a newer showBuffer or a hideBuffer.
        mHandler.sendEmptyMessageDelayed(105, 50 * 1000);
    }

    /**
     * Hides the spinner, cancels the watchdog, restores the default loading text and hides the
     * poster layer.
     */
    private void hideBuffer() {
        removeBufferingLongTime();
        try {
            if (player_buffer_layout != null && player_buffer_layout.getVisibility() == View.VISIBLE) {
                player_buffer_layout.setVisibility(View.GONE);
                player_shadow.setVisibility(View.GONE);
                player_buffer_text.setText(getString(R.string.loading_text));
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }
            videoPostUrlLayout.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isBufferShow() {
        return player_buffer_layout != null
                && player_buffer_layout.getVisibility() == View.VISIBLE;
    }

    /**
     * Cancels the watchdog; if the quality suggestion from long buffering is still open,
     * closePopup makes its dismiss listener skip the switch before it is closed.
     */
    protected void removeBufferingLongTime() {
        if (mHandler.hasMessages(105)) {
            mHandler.removeMessages(105);
        }
        LogUtils.i(TAG,"removeBufferingLongTime : "+popShowType);
        if (isPopWindowShow() && popShowType == 1) {
            closePopup = true;
            if(popDialog!=null){
                popDialog.dismiss();
                popDialog = null;
            }
            if(qualityPopupWindow!=null){
                qualityPopupWindow.dismiss();
                qualityPopupWindow = null;
            }
        }
    }

    private void updateTitle(String episodeString) {
        player_title.setText(episodeString);
    }

    private void updateQuality(ClipEntity.Quality quality) {
        player_quality.setBackground(getQualityResource(quality));
    }

    /**
     * Shows the total duration as HH:MM:SS while the service reports playing.
     */
    private void updateTimer(int positon) {
        if ((mPlaybackService != null) && (mPlaybackService.getMediaPlayer() != null)
                && (mPlaybackService.isPlaying())) {
            int duration = mPlaybackService.getMediaPlayer().getDuration();
            if (duration > 0) {
                String text = getTimeString(duration);
                player_timer.setText(text);
            }
        }
    }

    /**
     * Shows the pause image while playing and the play image otherwise, once the player is
     * prepared.
     */
    private void updatePlayerPause() {
        if (player_start != null && mPlaybackService != null
                && mPlaybackService.getMediaPlayer() != null && mPlaybackService.isPlayerPrepared()) {
            LogUtils.d("LH/", "updatePlayPause:" + mPlaybackService.getMediaPlayer().isPlaying());
            if (mPlaybackService.getMediaPlayer().isPlaying()) {
                player_start.setImageResource(R.drawable.selector_player_pause);
            } else {
                player_start.setImageResource(R.drawable.selector_player_play);
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Focus on the small player shows the focus frame and, for EnterFullScreen and NoPreview,
        // the OK hint; full screen hides both.
        if (view.getId() == R.id.videoPlayerArea) {
            if (isFullScreen) {
                playerOkHint.setVisibility(View.INVISIBLE);
                videoFocus.setVisibility(View.GONE);
            } else {
                if (hasFocus) {
                    if (playAreaClickAction == PlayAreaClickAction.EnterFullScreen
                            || playAreaClickAction == PlayAreaClickAction.NoPreview) {
                        playerOkHint.setVisibility(View.VISIBLE);
                    } else {
                        playerOkHint.setVisibility(View.INVISIBLE);
                    }
                    videoFocus.setVisibility(View.VISIBLE);
                } else {
                    playerOkHint.setVisibility(View.INVISIBLE);
                    videoFocus.setVisibility(View.INVISIBLE);

                }
            }
        }
        // The whole window is laid out and redrawn so the frame and hint changes show at once.
        view.getRootView().requestLayout();
        view.getRootView().invalidate();
    }

    /**
     * 查找最新的观看历史
     *
     * @return 最新记录在剧集的下标
     */
    public int getHistoryEpisode() {
        // Looks up history by item URL and login state, then returns the index of the first
        // sub-item whose pk appears in the stored sub-URL, or -1 when there is no history, no
        // sub-URL, no sub-items or no match.
        ItemEntity[] subItems = mItemEntity.getMixSubitems();
        if (historyManager == null) {
            historyManager = VodApplication.getModuleAppContext()
                    .getModuleHistoryManager();
        }
        String url = Utils.getItemUrl(mItemEntity.getPk());
        // History entries are kept apart by login, using "yes" when an auth token exists and "no"
        // otherwise.
        String auth = Utils.isEmptyText(CysazoActivator.getInstance()
                .getAuthToken()) ? "no" : "yes";
        History mHistory = historyManager.getHistoryByUrl(url, auth);
        if (null != mHistory) {
            SmartLog.debugLog("getPlaytext",mHistory.toString());
            if (mHistory.sub_url == null || subItems == null)
                return -1;
            for (int i = 0; i < subItems.length; i++) {
                if (mHistory.sub_url.contains(subItems[i].getPk() + ""))
                    return i;
            }
        }
        return -1;
    }

    /**
     * Lower-cases the product name and turns spaces into underscores; names longer than 20
     * characters keep only their first 19, while a 20-character name stays whole.
     */
    private String getModelName() {
        return Build.PRODUCT.length() > 20 ? Build.PRODUCT.replaceAll(" ", "_").toLowerCase()
                .substring(0, 19) : Build.PRODUCT.replaceAll(" ", "_").toLowerCase();
    }

    /**
     * Formats milliseconds as HH:MM:SS; 3725000 gives 01:02:05.
     */
    private String getTimeString(int position) {
        int Hours = position / (60 * 60 * 1000);
        int Minutes = position % (60 * 60 * 1000) / (60 * 1000);
        int Seconds = position % (60 * 1000) / 1000;
        return String.format("%1$02d:%2$02d:%3$02d", Hours, Minutes, Seconds);
    }


    /**
     * Maps the playing quality to its badge image; null gives a transparent drawable, and
     * qualities without a case use the plain quality background.
     */
    public Drawable getQualityResource(ClipEntity.Quality quality) {
        if (quality == null) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
        LogUtils.i("LH/", "quality:" + quality);
        Drawable drawable;
        switch (quality) {
            case QUALITY_NORMAL:
                drawable = getResources().getDrawable(
                        R.drawable.player_stream_normal);
                break;
            case QUALITY_MEDIUM:
                drawable = getResources().getDrawable(
                        R.drawable.player_stream_high);
                break;
            case QUALITY_HIGH:
                drawable = getResources().getDrawable(
                        R.drawable.player_stream_super);
                break;
            case QUALITY_ULTRA:
                drawable = getResources().getDrawable(
                        R.drawable.player_stream_1080p);
                break;
            case QUALITY_BLUERAY:
                drawable = getResources().getDrawable(
                        R.drawable.player_stream_blueray);
                break;
            case QUALITY_4K:
                drawable = getResources().getDrawable(R.drawable.player_stream_4k);
                break;
            default:
                drawable = getResources().getDrawable(
                        R.drawable.player_quality_back);
                break;
        }
        return drawable;
    }

    /**
     * Listens for connectivity broadcasts on the hosting activity; onDestroyView unregisters it.
     */
    private void registerConnectionReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectionChangeReceiver = new ConnectionChangeReceiver();
        getActivity().registerReceiver(connectionChangeReceiver, mFilter);
    }

    private void unregisterConnectionReceiver() {
        if (connectionChangeReceiver != null) {
            getActivity().unregisterReceiver(connectionChangeReceiver);
        }
    }


    @Override
    public void onDestroy() {
        // Final cleanup: the play-rights request is cancelled, the service is released if it still
        // points here, and the player container is detached from its parent with its listeners
        // removed.
        if(mPlayAuthExpirySubscription!=null && !mPlayAuthExpirySubscription.isUnsubscribed()){
            mPlayAuthExpirySubscription.unsubscribe();
            mPlayAuthExpirySubscription=null;
        }
        releasePlayService(false);
        if (player_container != null) {
            player_container.setOnHoverListener(null);
            player_container.setOnClickListener(null);
            player_container.removeAllViews();
            RelativeLayout parent = null;
            if(player_container.getParent()!=null){
                parent = (RelativeLayout) player_container.getParent();
            }
            if (parent != null) {
                parent.removeView(player_container);
            }
            player_container = null;
        }
        if (player_surface != null) {
            player_surface.setOnHoverListener(null);
            player_surface.setOnClickListener(null);
            player_surface = null;
        }
        if (mVideoPlayerArea != null) {
            mVideoPlayerArea.setOnFocusChangeListener(null);
            mVideoPlayerArea = null;
        }
        panel_layout = null;
        mAdvertisement = null;
        super.onDestroy();
    }

    /**
     * With removePlayer true the service callback and surfaces are always cleared; with false only
     * when the callback is this fragment, so another client's binding is left alone.
     */
    private void releasePlayService(boolean removePlayer) {
        if (mPlaybackService != null) {
            PlaybackService.ServiceCallback cb = mPlaybackService.getCallback();
            if(!removePlayer && (cb == null || cb != this)) {
                return;
            }
            mPlaybackService.setCallback(null);
            mPlaybackService.setQiyiContainer(null);
        mPlaybackService.setSurfaceView(null);
            mPlaybackService.setAdSurfaceView(null);
        }
    }public boolean handleOnKey(int keycode, KeyEvent keyEvent) {
        // In full screen every key goes to onKeyDown or onKeyUp; in small screen only OK or enter
        // on the focused player area acts, following playAreaClickAction, and the key is then
        // reported as used.
        boolean isPlayfinish = false;
        if (isFullScreen) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                isPlayfinish = onKeyUp(keycode, keyEvent);
            }else if(keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                isPlayfinish = onKeyDown(keycode, keyEvent);
            }
        }else if (!ad_vip_text.isFocused() && mVideoPlayerArea.isFocused()
                && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                switch (playAreaClickAction) {
                    case EnterFullScreen:
                        String xy = "1" + "," + "1";
                        tv.solrora.app.core.client.NetworkUtils.setEntryDetailCoordinate(xy);
                        // Counts as not playing when no player exists or it plays neither content
                        // nor an ad; a completed video then restarts before going full screen.
                        boolean hasHistory = mPlaybackService.getMediaPlayer() == null
                                || (mPlaybackService.getMediaPlayer() != null
                                && !mPlaybackService.getMediaPlayer().isPlaying() && !mPlaybackService.isPlayingAd());
                        if(isVideoPlayCompleted() && hasHistory){
                            startPlayer();
                        }
                        switchFullScreenAndSize(true, false);
                        if (isPlayCompleted) {
                            PageIntent pageIntent = new PageIntent();
                            pageIntent.toPlayFinish(this, mItemEntity.getContentModel(), extraItemPk, 100, mPlaybackService.hasHistory, "shopDetail", to, mItemEntity.getTitle());
                        }
                        break;
                    case NoPreview:
                    case Buy:
                        stopPlayerForOtherPage("expense");
                        mPresenter.handlePurchase();
                        break;
                    case Replay:
                        if(isPlayCompleted){
                            startPlayer();
                        }
                        break;
                    case Nothing:
                        break;
                }
                // Every OK or enter on the focused small player is consumed, including the Nothing
                // action.
                isPlayfinish = true;
            }
        }
        return isPlayfinish;
    }
    /**
     * Small-screen rectangle of the player; subclasses must return a real one because initView and
     * the shrink path use it.
     */
    protected Rect getNormalVideoRect() {
        return null;
    }

    protected String getSource() {
        return null;
    }

	/**
     * 播放器全屏、小屏切换
     * @param isFullScreen    是否要全屏显示
     * @param enterFullScreenByBtn 是否由全屏按钮进入全屏
     */
 	public synchronized void switchFullScreenAndSize(boolean isFullScreen, boolean enterFullScreenByBtn) {
        // A switch within 300 ms of the last accepted one is ignored; at 1000 and 1200 ms the
        // second call does nothing.
        long current = System.currentTimeMillis();
        if (current - lastSwitchScreenSizeTime < 300){
            SmartLog.debugLog(TAG, "switch too fast");
            return;
        }else{
            lastSwitchScreenSizeTime = current;
        }
        boolean needRequestFocus;
        // Focus is only moved when the mode actually changes, so a repeated call does not steal
        // focus.
        if (this.isFullScreen == isFullScreen) {
            needRequestFocus = false;
        }else{
            needRequestFocus = true;
        }
 		this.isFullScreen = isFullScreen;
        Rect rect = null;
        // Going full screen: the VIP button becomes focusable only while its layout shows, a
        // player not yet ready shows the spinner, the idle timer stops and the display-sized
        // rectangle is used.
        if (isFullScreen) {//全屏
            Picasso.with(mContext).load(R.drawable.film_detail_video_fullscreen_play_btn).into(pauseIcon);
            if (ad_vip_layout.getVisibility() == View.VISIBLE){
                ad_vip_text.setFocusable(true);
            }else{
                ad_vip_text.setFocusable(false);
            }
            if (mPlaybackService.getMediaPlayer() == null || (mPlaybackService.getMediaPlayer() != null && !mPlaybackService.getMediaPlayer().isPlaying() && !mPlaybackService.isPlayingAd() && !mPlaybackService.isPlayerPrepared())) {
                player_shadow.setVisibility(View.VISIBLE);
                showBuffer(null);
            }
            if (needRequestFocus)
                requestVideoFocus();
            videoFocus.setVisibility(View.GONE);
            stopNoOperationTimer();
            rect = fullScreenRect;
        } else {//小屏
 			Picasso.with(mContext).load(R.drawable.film_detail_video_smallscreen_play_btn).into(pauseIcon);
            ad_vip_text.setFocusable(false);
            // 依据上一次是否由全屏按钮进入全屏
            if (this.enterFullScreenByBtn && getView() != null){
                // this.enterFullScreenByBtn still holds the value from entering full screen, since
                // the new value is stored only at the end.
                View btn_fullscreen = getView().findViewById(R.id.btn_fullscreen);
                if(btn_fullscreen != null){
                    btn_fullscreen.requestFocus();
                }else{
                    if (needRequestFocus){
                        requestVideoFocus();
                        videoFocus.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                if (needRequestFocus){
                    requestVideoFocus();
                    videoFocus.setVisibility(View.VISIBLE);
                }
            }
            // Outside completion the idle timer restarts, so two idle minutes in small screen go
            // full screen again.
            if (!isPlayCompleted){
                startNoOperationTimer();
            }
            if(adImageDialog != null && adImageDialog.isShowing()){
                adImageDialog.dismiss();
            }
            rect = getNormalVideoRect();
        }

        // Tells the activity which page the floating ads belong to, play or detail.
        if(this.isFullScreen){
            Activity activity=getActivity();
            if(activity!=null&&activity instanceof  DetailPageActivity) {
                ((DetailPageActivity) activity).sendFloatAdPage(AlertConstant.SOURCE.PLAY.getValue());
            }
        }else{

            Activity activity = getActivity();
            if(activity != null && activity instanceof  DetailPageActivity) {
                ((DetailPageActivity) activity).sendFloatAdPage(AlertConstant.SOURCE.DETAIL.getValue());
            }
        }
        // The player area is resized and moved by layout parameters to the chosen rectangle.
        if (rect != null){
            RelativeLayout.LayoutParams videolp = (RelativeLayout.LayoutParams) mVideoPlayerArea.getLayoutParams();
            videolp.width = rect.width();
            videolp.height = rect.height();
            videolp.leftMargin = rect.left;
            videolp.topMargin = rect.top;
            mVideoPlayerArea.setLayoutParams(videolp);
        }


        if (isFullScreen){
            // Runs a 1 ms alpha animation from 0.9 to 1, leaving the area fully opaque.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mVideoPlayerArea, View.ALPHA, .9f, 1f);
            objectAnimator.setDuration(1);
            objectAnimator.start();
            if (isSeeking){
                showBuffer(null);
            }
            timerStart(0);
            playerOkHint.setVisibility(View.INVISIBLE);
            playCompleteLayout.setVisibility(View.INVISIBLE);// 全屏的时候 让播放完成布局不显示
            videoPostUrlLayout.setVisibility(View.INVISIBLE);// 全屏播放推荐云的时候让浮层暂不显示
        }else{
            // Going small: menu and panel close, polling stops and the OK hint shows only for
            // EnterFullScreen or NoPreview when full screen was not entered by the button.
            hideMenu();
            hidePanelWithAnimation();
            timerStop();
            if(!this.enterFullScreenByBtn) {
                if (playAreaClickAction == PlayAreaClickAction.EnterFullScreen || playAreaClickAction == PlayAreaClickAction.NoPreview){
                    playerOkHint.setVisibility(View.VISIBLE);
                }else{
                    playerOkHint.setVisibility(View.INVISIBLE);
                }
            }else {
                playerOkHint.setVisibility(View.INVISIBLE);
            }
            // The opacity animation is skipped when the last visibility check found the player not
            // fully visible.
            if (lastVideoIsFullInScreen){
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mVideoPlayerArea, View.ALPHA, .9f, 1f);
                objectAnimator.setDuration(1);
                objectAnimator.start();
            }
            if (isPlayCompleted){
                playCompleteLayout.setVisibility(View.VISIBLE);// 回到小屏时 让播放完毕的遮罩显示
            }
            // The poster shows in small screen only if nothing has played yet.
            if (isPlayStarted){
                videoPostUrlLayout.setVisibility(View.INVISIBLE);// 全屏在回小屏时 如果视频已经播放 那么视频云推荐暂不显示
            }else {
                videoPostUrlLayout.setVisibility(View.VISIBLE);// 全屏在回小屏时 如果视频没有开始播放那么直接显示
            }
        }
 		// Subclasses update their arrow buttons, then the button flag is stored for the next
 		// shrink.
 		checkArrowBtn();
 		this.enterFullScreenByBtn = enterFullScreenByBtn;
        // The activity learns whether playback is in full screen and gets a chance to show an
        // update dialog after returning to small screen.
        if (getActivity() != null && getActivity() instanceof DetailPageActivity){
            ((DetailPageActivity)getActivity()).isInPlay = isFullScreen;
            if (!isFullScreen)
                ((DetailPageActivity) getActivity()).checkUpdateDialog();
        }
 	}

    /**
     * mIsExiting is set before stopping, so statuses triggered by the stop and any later keys,
     * popups or handler messages are ignored; the callback is cleared to end status updates.
     */
    public void stopPlayerForExiting(){
        mIsExiting = true;
        if(mPlaybackService != null){
            mPlaybackService.logVideoExit(mCurrentPosition,"finish");
            clearRunnable();
            mPlaybackService.stopPlayer(true);
            mPlaybackService.setCallback(null);
        }
    }

    public boolean isVideoFullScreen(){
        return isFullScreen;
    }

    public boolean isVideoPlayCompleted(){
        return isPlayCompleted;
    }

    public void setNeedAddHistory(boolean b) {
        needAddHistory=b;
    }


    /**
     * Marks a start: the play-area action returns to EnterFullScreen, history saving is enabled
     * again and the poster is hidden.
     */
    private void actionVideoStarted() {
        isPlayStarted = true;
        isPlayCompleted = false;
        needAddHistory = true;
        playAreaClickAction = PlayAreaClickAction.EnterFullScreen;

        if (!isFullScreen && mVideoPlayerArea.hasFocus()) {
            playerOkHint.setVisibility(View.VISIBLE);
        }
        videoPostUrlLayout.setVisibility(View.INVISIBLE);// 视频起播让云推荐布局暂不显示
    }

    /**
     * Marks completion, shows the completion layer in small screen and stops the idle timer.
     */
    private void actionVideoPlayCompleted() {
        isPlayCompleted = true;
        if (!isVideoFullScreen()) {
            playCompleteLayout.setVisibility(View.VISIBLE);
        }
        stopNoOperationTimer();
    }

    /**
     * Resets the UI for a new start: default OK hint, no VIP layout, no completion layer or pause
     * icon, and a fresh idle timer.
     */
    private void actionVideoPlayStart(){
        setDefaultOkHint();
        ad_vip_layout.setVisibility(View.GONE);
        playAreaClickAction = PlayAreaClickAction.EnterFullScreen;
        playCompleteLayout.setVisibility(View.INVISIBLE);
        pauseIcon.setVisibility(View.GONE);
        startNoOperationTimer();
    }
    
    /**
     * 让播放器区域（或广告VIP按钮）获取焦点
     */
    protected void requestVideoFocus() {
        // During an ad in full screen the VIP button is focusable and takes focus; otherwise the
        // player area is made focusable and takes it.
        if(ad_vip_text.isFocusable()){
            ad_vip_text.requestFocus();
        }else {
            mVideoPlayerArea.setFocusable(true);
            mVideoPlayerArea.requestFocus();
        }
    }

    /**
     * Reschedules the idle task for 120000 ms from now; in full screen or after completion it
     * cancels it instead.
     */
    public void startNoOperationTimer() {
        if(isFullScreen || isPlayCompleted){
            stopNoOperationTimer();
        }else {
            if(mHandler != null && mNoOperationRunnable != null){
                mHandler.removeCallbacks(mNoOperationRunnable);
                mHandler.postDelayed(mNoOperationRunnable, 2 * 60 * 1000);
            } else {
                if (mHandler != null) {
                    mNoOperationRunnable = new NoOperationRunnable();
                    mHandler.postDelayed(mNoOperationRunnable, 2 * 60 * 1000);
                }
            }
        }
    }

    private void stopNoOperationTimer() {
        if(mHandler != null && mNoOperationRunnable != null){
            mHandler.removeCallbacks(mNoOperationRunnable);
        }
    }

    /**
     * Hook for subclasses after the idle timer entered full screen.
     */
    protected void onNoOperationEnterFullscreen(){

    }

    /**
     * Makes the episode at position current; ignored for single videos, the current position or an
     * index past the last sub-item.
     */
    protected void switchEpisodeData(int position){
        if(mItemEntity.getMixSubitems() != null && currentEpisode != position && position < mItemEntity.getMixSubitems().length){
            currentEpisode = position;
            extraSubItemPk = mItemEntity.getMixSubitems()[position].getPk();
        }
    }

    /**
     * Shows the purchase state for a paid episode: UI closed, seek flags cleared, the
     * newest-episode hint set and the completion layer shown.
     */
    protected void setToLastSpisodeNeedBuy(){
        hideMenu();
        hidePanel();
        timerStop();
        isSeeking = false;
        isUserSeeking = false;
        playerOkHint.setVisibility(View.INVISIBLE);
        playCompleteTextView.setText(getResources().getText(R.string.can_not_play_newest_hint));
        playAreaClickAction = PlayAreaClickAction.Buy;
        actionVideoPlayCompleted();
    }

    /**
     * Logs the exit with reason "gather" and restarts playback after an episode change made
     * elsewhere.
     */
    protected void startPlayerAfterSwitchEpisode(){
        if(mPlaybackService != null){
            mPlaybackService.logVideoExit(mCurrentPosition,"gather");
            startPlayer();
        }
    }

    /**
     * 检查播放器Videoview是否处于全可见状态
     */
    private synchronized void checkVideoViewFullVisibility(){
        // Checks once a second on the main thread whether the player is fully visible; the
        // takeUntil predicate always returns false, so the stream only ends when it is
        // unsubscribed.
        if (checkVideoViewFullVisibilitySubsc != null
                && !checkVideoViewFullVisibilitySubsc.isUnsubscribed()) {
            checkVideoViewFullVisibilitySubsc.unsubscribe();
        }
        checkVideoViewFullVisibilitySubsc = Observable.interval(1, TimeUnit.SECONDS)
                .takeUntil(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        return false;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long aLong) {
                        boolean isCompleteVisible = checkCompleteVisible();
                        onVideoViewFullVisibility(isCompleteVisible);
                    }
                });
    }

    /**
     * 判断Videoview是否全可见
     * @return true 则VideoView完全处于显示状态
     */
    private boolean checkCompleteVisible(){
        // Fully visible means the local visible rectangle differs from the full drawing rectangle
        // by at most 10 pixels on each edge; scrolled up by 30 pixels, the visible top is 30
        // against 0 and the check fails.
        Rect rect = new Rect();
        mVideoPlayerAreaPlaceHolder.getGlobalVisibleRect(rect);
        Rect rect3=new Rect();
        mVideoPlayerAreaPlaceHolder.getDrawingRect(rect3);
        Rect rect4 = new Rect();
        mVideoPlayerAreaPlaceHolder.getLocalVisibleRect(rect4);
        return Math.abs(rect4.top - rect3.top) <= 10 && Math.abs(rect4.bottom - rect3.bottom) <= 10 && Math.abs(rect4.left - rect3.left) <= 10 && Math.abs(rect4.right - rect3.right) <= 10;
    }
    private void onVideoViewFullVisibility(boolean isFullVisibility) {
        // Only playback that this method paused resumes, and only when the introduction overlay is
        // not showing; each change restarts the poll and stores the new visibility.
        if (isFullVisibility) {
            //回到页面至上位置
            if (autoPause && mVideoPlayerArea.getRootView().findViewById(R.id.introduce_scrollview).getVisibility() != View.VISIBLE) {
                autoPause = false;
                startNoOperationTimer();
                mPlaybackService.startPlayer();
                checkVideoViewFullVisibility();
                lastVideoIsFullInScreen = isFullVisibility;
            }
        }else if (!isFullVisibility && !mPlaybackService.isPlayingAd() && mPlaybackService.getMediaPlayer() != null && mPlaybackService.getMediaPlayer().isPlaying()) {
            // Playing content that is no longer fully visible is paused and marked for
            // auto-resume; ads and paused players are left alone.
            stopNoOperationTimer();
            autoPause = true;
            mPlaybackService.pausePlayer();
            checkVideoViewFullVisibility();
            lastVideoIsFullInScreen = isFullVisibility;
        }
    }

    /**
     * A true status means the introduction overlay covers the player, which counts as not fully
     * visible.
     */
    protected void onIntroduceFullLayoutChanged(boolean status){
        onVideoViewFullVisibility(!status);
    }

    public int getCurrentEpisode(){
        return currentEpisode;
    }

    /**
     * Cancels a deferred prepare so it cannot start a player that was just stopped.
     */
    private void clearRunnable() {
        if (mHandler != null && mPrepareRunnable != null){
            mHandler.removeCallbacks(mPrepareRunnable);
            mPrepareRunnable = null;
        }
    }

    /**
     * At the top of the page the player follows the placeholder and becomes visible and clickable
     * again after 50 ms; while scrolled it moves with the scroll, fades to alpha 0 and ignores
     * clicks and hover.
     */
    protected void onScrollViewMoved(int scrollY){
        if(scrollY == 0){
            mVideoPlayerArea.setTranslationY(mVideoPlayerAreaPlaceHolder.getTranslationY());
            mVideoPlayerArea.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVideoPlayerArea.setClickable(true);
                    mVideoPlayerArea.setAlpha(1);
                    player_container.setClickable(true);
                    player_container.setEnabled(true);
                    player_surface.setClickable(true);
                    player_surface.setEnabled(true);
                }
            },50);
        }else{
            mVideoPlayerArea.setTranslationY(scrollY);
            mVideoPlayerArea.setAlpha(0);
            player_container.setClickable(false);
            player_container.setEnabled(false);
            player_surface.setClickable(false);
            player_surface.setEnabled(false);
            mVideoPlayerArea.setClickable(false);
        }
    }

    /**
     * 对外提供按返回键的接口
     */
    public void onBackPressed() {
        // The callback is dropped first so no status arrives while the page closes; history is
        // then saved unless an ad or the exit layer is showing.
        if(mPlaybackService != null) {
            mPlaybackService.setCallback(null);
            if(!mPlaybackService.isPlayingAd() && !isPlayExitLayerShow) {
                if (mCurrentPosition > 0 && needAddHistory) {
                    needAddHistory = false;
                    mPlaybackService.addHistory(mCurrentPosition, true);
                }
            }
        }

    }

    /**
     * Suggests the quality next to the current one: the entry before it in the VIP list, the last
     * normal entry when it is the first VIP entry, or the entry before it in the normal list; with
     * no such entry no popup appears.
     */
    private void showQualityPopup() {
        if (mPlaybackService != null && mPlaybackService.getMediaPlayer() != null) {
            ClipEntity.Quality current_quality = mPlaybackService.getMediaPlayer().getCurrentQuality();
            if (current_quality != null){
                ClipEntity.Quality next_quality = null;
                boolean useNormalLast = false;
                List<ClipEntity.Quality> vipQualities = mPlaybackService.getMediaPlayer().getVipQualities();
                if(vipQualities != null && !vipQualities.isEmpty()) {
                    for (int i=0; i<vipQualities.size(); i++){
                        if (vipQualities.get(i) == current_quality){
                            if (i == 0){
                                useNormalLast = true;
                            }else{
                                next_quality = vipQualities.get(i-1);
                            }
                            break;
                        }
                    }
                }

                if (next_quality == null){// vip列表中没有更高的清晰度时，从普通清晰度列表中查找
                    List<ClipEntity.Quality> quality_list = mPlaybackService.getMediaPlayer().getQualities();
                    if(quality_list != null && !quality_list.isEmpty()) {
                        if (useNormalLast){
                            next_quality = quality_list.get(quality_list.size() - 1);
                        }else{
                            for (int i=0; i<quality_list.size(); i++){
                                if (quality_list.get(i) == current_quality){
                                    if (i != 0){
                                        next_quality = quality_list.get(i-1);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                if (next_quality == null){
                    return;
                }else{
                    qualityPopupWindow = new PlayerQualityPopupWindow(getContext());
                    qualityPopupWindow.setQuality(next_quality);
                    // The popup counts down from 9 before it closes on its own.
                    qualityPopupWindow.setCountdown(9);
                    final ClipEntity.Quality finalNext_quality = next_quality;
                    qualityPopupWindow.setOnPopupWindowDismissListener(new PlayerQualityPopupWindow.OnPopupWindowDismissListener() {
                        @Override
                        public void onDismiss(PlayerQualityPopupWindow.ButtonIndex selectedButton) {
                            // Nothing happens when the service is gone, the page is exiting or an
                            // error popup took over, and closePopup means removeBufferingLongTime
                            // closed it.
                            if  (mPlaybackService == null || mIsExiting || isErrorPopUp) {
                                return;
                            }
                            if(closePopup) {
                                closePopup = false;
                                return;
                            }
                            isClickBufferLong = true;
                            if (!mPlaybackService.isPlayerPrepared()) {
                                LogUtils.e(TAG, "Player has not prepared");
                                return;
                            }
                            // Only the confirm button switches; the switched notice is requested
                            // and buffering shows while the service switches at the current
                            // position.
                            switch (selectedButton) {
                                case Confirm:
                                    needShowQualitySwitched = true;
                                    timerStop();
                                    showBuffer(null);
                                    mPlaybackService.switchQuality(mCurrentPosition, finalNext_quality);
                                    updateQuality(finalNext_quality);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    // Drops the reference when the window closes, so isPopWindowShow stops
                    // reporting it.
                    qualityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (qualityPopupWindow != null) {
                                qualityPopupWindow.setOnDismissListener(null);
                                qualityPopupWindow = null;
                            }
                        }
                    });
                    qualityPopupWindow.showAtLocation(((BaseActivity) getActivity()).getRootView(), Gravity.NO_GRAVITY, 0, 0);
                }

            }

        }
    }

    @Override
    public void onQualitySwitched(ClipEntity.Quality quality) {
        // Shows the switched notice only after a confirmed suggestion, once.
        if (needShowQualitySwitched) {
            needShowQualitySwitched = false;
            switchedPopup = new PlayerQualitySwitchedPopup(getContext(), quality);
            switchedPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    switchedPopup.setOnDismissListener(null);
                    switchedPopup = null;
                }
            });
            switchedPopup.showAtLocation(((BaseActivity) getActivity()).getRootView(), Gravity.NO_GRAVITY, 0, 0);
        }
    }//将要转码的提示框

    /**
     * Replaces any open middle-ad notice with a new one for the given ad and count, and clears the
     * reference when it closes.
     */
    private void showMiddleAdPopup(String adUrl, final int count) {
        if (middleAdNoticePopup != null) {
            middleAdNoticePopup.dismiss();
        }
        middleAdNoticePopup = new PlayerMiddleAdNoticePopup(getContext(), adUrl, count);
        middleAdNoticePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (middleAdNoticePopup != null) {
                    middleAdNoticePopup.setOnDismissListener(null);
                    middleAdNoticePopup = null;
                }
            }
        });
        middleAdNoticePopup.showAtLocation(((BaseActivity) (getActivity())).getRootView(), Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Colours the spot-ad container behind the ad surface, transparent while preparing and black
     * while playing.
     */
    private void setSpotAdViewBackground(int color) {
        if (ad_player_surface_container != null) {
            ad_player_surface_container.setBackgroundColor(color);
        }
    }

    /**
     * Shows or hides the spot-ad container and its surface together.
     */
    private void setSpotAdViewVisibility(int status) {
        if (ad_player_surface_container != null) {
            ad_player_surface_container.setVisibility(status);
        }
        if (ad_player_surface != null) {
            ad_player_surface.setVisibility(status);
        }
    }

    @Override
    public void showWillSwitchQuality(final ClipEntity.Quality quality){
        // Shows the upcoming-quality notice and forgets it when it closes.
        willSwitchPopup = new PlayerQualityWillSwitchPopup(getContext(),quality);
        willSwitchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                    willSwitchPopup.setOnDismissListener(null);
                    willSwitchPopup = null;
                }
        });
        willSwitchPopup.showAtLocation(((BaseActivity) (getActivity())).getRootView(), Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Progress loop: ticks every second while playing content, finishes seeks when the player
     * reaches the target, moves the bar, and polls every 2 seconds while the position is stuck,
     * showing the spinner on the fourth stalled tick or the no-network dialog.
     */
    private class UpdateProgressRunnable implements Runnable {
        @Override
        public void run() {
            synchronized (UpdateProgressLock) {
                mHandler.removeCallbacks(this);
                if (mPlaybackService != null) {

                    if (mPlaybackService.getMediaPlayer() != null
                            && mPlaybackService.getItemEntity() != null
                            && !mPlaybackService.getItemEntity().getLiveVideo()
                            && !mIsExiting) {
                        LogUtils.i("LH/PlaybackHandler", "isPlaying : " + mPlaybackService.getMediaPlayer().isPlaying());
                        // While the exit layer is up the player is kept paused and the loop stops.
                        if (isPlayExitLayerShow) {
                            mPlaybackService.pausePlayer();
                            timerStop();
                        } else {

                            if (mPlaybackService.getMediaPlayer().isPlaying()) {
                                int curPosition = mPlaybackService.getMediaPlayer().getCurrentPosition();
                                // -2 is the media player's position error; the tick returns
                                // without scheduling another, so polling resumes only when
                                // timerStart runs again.
                                if (curPosition == -2) {
                                    // getCurrentPosition returns
                                    // MediaPlayer.CURRENT_POSITION_ERROR,do
                                    // nothing.
                                    return;
                                }
                                // Progress counts when a seek is pending, the position changed, or
                                // the player sits at the resume point; anything else is a stall.
                                if (isSeeking || mSeekToPosition != 0 || mCurrentPosition != curPosition || curPosition == historyPosition) {
                                    boolean seek = false;//player的seek true 开启定时器更新播放时间
                                    if (mPlaybackService.getMediaPlayer() != null && mPlaybackService.getMediaPlayer().getPlayerMode() == 1 && isSeeking && mSeekToPosition > 0) {
                                        // In player mode 1 the loop keeps waiting every 500 ms
                                        // while the player is over 10 seconds from the target,
                                        // reports exactly the target, or is within 6 seconds of
                                        // where the drag ended; a 120000 ms target with the player
                                        // at 60000 keeps waiting.
                                        seek = (Math.abs(mSeekToPosition - curPosition) > 10000) || (mSeekToPosition == curPosition) || (touchPosition > 0 && Math.abs(touchPosition - curPosition) < 6000);
                                        LogUtils.d("LH/PlaybackHandler","seek : " + seek + " - " + curPosition + " - " + mSeekToPosition + " - " + touchPosition);
                                        if (seek) {
                                            if (!isBufferShow()) {
                                                showBuffer(null);
                                            }
                                            if (mHandler != null && updateProgressRunnable != null) {
                                                mHandler.postDelayed(updateProgressRunnable, 500);
                                            }
                                            return;
                                        }
                                    }
                                    // The seek is finished once the user stopped choosing, so the
                                    // flags reset and the panel restarts its 5-second countdown.
                                    if (!isUserSeeking && isSeeking) {// 拖动完毕
                                        isSeeking = false;
                                        mSeekToPosition = 0;
                                        touchPosition = 0;
                                        showPannelDelayOut();
                                    }
                                    bufferingCount = 0;
                                    if (isBufferShow()) {
                                        hideBuffer();
                                    }
                                    if (isPopWindowShow()) {
                                        removeBufferingLongTime();
                                    }
                                    // The bar only follows the player when the user is not
                                    // choosing a seek target.
                                    if (!isUserSeeking) {
                                        mCurrentPosition = curPosition;
                                        player_seekBar.setProgress(mCurrentPosition);
                                        updatePlayerPause();
                                    }

                                } else {
                                    LogUtils.d("LH/PlaybackHandler", "Network videoBufferingShow："
                                            + isBufferShow() + " " + curPosition + " " + mCurrentPosition);
                                    // A stall without network saves history, closes the panel,
                                    // shows the no-network dialog and ends the loop.
                                    if (!NetworkUtils.isConnected(getActivity())) {

                                        if (needAddHistory) {
                                            needAddHistory = false;
                                            mPlaybackService.addHistory(mCurrentPosition, true);
                                        }
                                        hidePanel();
                                        ((BaseActivity) getActivity())
                                                .showNoNetConnectDialog(null);
                                        LogUtils.d("LH/PlaybackHandler",
                                                "Network error on timer runnable.");
                                        return;
                                    }
                                    LogUtils.d("LH/PlaybackHandler", "bufferingCount：" + bufferingCount);

                                    // With count 0 at the first stall, the check passes on the
                                    // fourth consecutive stalled tick, about 6 seconds after the
                                    // first at 2-second spacing.
                                    if (bufferingCount > 2) {
                                        if (!isBufferShow()) {
                                            showBuffer(null);
                                        }
                                    }
                                    if (mHandler != null
                                            && updateProgressRunnable != null) {
                                        mHandler.postDelayed(updateProgressRunnable,
                                                2000);
                                    }
                                    bufferingCount++;
                                    return;
                                }
                            }
                            // Normal one-second rhythm while playing; a paused player also lands
                            // here and keeps being polled.
                            if (mHandler != null && updateProgressRunnable != null) {
                                mHandler.postDelayed(updateProgressRunnable, 1000);
                            }
                        }
                    }
                }
            }

        }
    }


    /**
     * Saves history at the current position once per session, clearing the flag first; subclasses
     * choose whether it is sent to the server.
     */
    protected void addHistory(boolean needSendToServer) {
        if (needAddHistory) {
            if(mPlaybackService != null) {
                needAddHistory = false;
                mPlaybackService.addHistory(mCurrentPosition, needSendToServer);
            }
        }
    }

    /**
     * Reacts to connectivity changes while playing is possible: reconnecting closes the dialog and
     * prepares or resumes, disconnecting during buffering saves history and shows the dialog,
     * otherwise only pauses.
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseActivity activity = (BaseActivity) getActivity();
            // Ignored when the page is gone, exiting or the exit layer is up.
            if (activity != null && mPlaybackService != null && !mIsExiting && !isPlayExitLayerShow) {
                if (mPlaybackService.getMediaPlayer() != null) {
                    if (NetworkUtils.isConnected(context)) {//连接网络
                        activity.dismissNoNetConnectDialog();

                        // An unprepared player is prepared again with the service's own item and
                        // sub-item; a prepared one resumes polling and starts unless a seek is
                        // pending.
                        if (!mPlaybackService.isPlayerPrepared()) {
                            mPlaybackService.preparePlayer(mPlaybackService.getItemPk(), mPlaybackService.getSubItemPk(), extraSource);
                        }
                        else {
                            timerStart(0);
                            if (mPlaybackService.isPlayerPrepared() && !mPlaybackService.getMediaPlayer().isPlaying() && !isSeeking) {
                                mPlaybackService.startPlayer();
                            }
                        }

                    } else {//断开网络
                        if (isBufferShow() && !isPopWindowShow()) {
                            hideBuffer();
                            hidePanel();
                            timerStop();

                            if (needAddHistory) {
                                needAddHistory = false;
                                mPlaybackService.addHistory(mCurrentPosition, true);
                            }
                            activity.showNoNetConnectDialog(null);
                        } else {
                            mPlaybackService.pausePlayer();
                        }
                    }
                } else {
                    // Without a player a reconnect only restarts playback when the no-network
                    // dialog was up.
                    if (activity.isNoNetDialogShowing()) {
                        if (NetworkUtils.isConnected(context)) {
                            if (!activity.isFinishing()) {
                                activity.dismissNoNetConnectDialog();
                            }
                            startPlayer();
                        }
                    }
                }
            }
        }
    }

    /**
     * Static handler holding the fragment through a weak reference, so queued delayed messages do
     * not keep a destroyed fragment alive; messages are dropped once it is gone or has no service.
     */
    private static class PlaybackHandler extends Handler {

        private int bufferingCount;
        private WeakReference<BaseVideoFragment> mReference;

        public PlaybackHandler(BaseVideoFragment activity) {
            mReference = new WeakReference<BaseVideoFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseVideoFragment mLaunchActivty = mReference.get();
            if (mLaunchActivty == null) {
                return;
            }

            if (mLaunchActivty.mPlaybackService == null) {
                return;
            }

            PlaybackService mPlaybackService = mLaunchActivty.mPlaybackService;

            int size;
            switch (msg.what) {
                // seek action
                case 103:
                    // Seek message: with no ready player or no duration the pending target is
                    // dropped; otherwise the bar and player move to it, buffering shows, and the
                    // progress loop clears isSeeking when the player gets there.
                    if (mLaunchActivty.mIsExiting || mPlaybackService.getMediaPlayer() == null ||
                            !mPlaybackService.isPlayerPrepared() || mPlaybackService.getMediaPlayer().getDuration() <= 0) {
                        mLaunchActivty.isUserSeeking = false;
                        mLaunchActivty.mSeekToPosition = 0;
                    } else {
                        LogUtils.d("LH/PlaybackHandler", "MSG_SEK_ACTION seek to " + mLaunchActivty.mSeekToPosition);
                        mLaunchActivty.player_seekBar.setProgress(mLaunchActivty.mSeekToPosition);
                        mPlaybackService.getMediaPlayer().seekTo(mLaunchActivty.mSeekToPosition);

                        mLaunchActivty.offsets = 0;
                        mLaunchActivty.offn = 1;

                        mLaunchActivty.mIsOnPaused = false;
                        mLaunchActivty.showBuffer(null);

                        mLaunchActivty.isUserSeeking = false;

                    }
                    break;
                // buffering for a long time
                case 105:
                    // Fires 50 seconds after the last showBuffer: an unprepared player gets the
                    // network toast, a prepared one the quality suggestion, and without network
                    // history is saved and the no-network dialog shown.
                    if (mLaunchActivty.getActivity() != null && !mLaunchActivty.mIsExiting) {
                        if (NetworkUtils.isConnected(mLaunchActivty.getActivity())) {
                            LogUtils.d("LH/PlaybackHandler", "Show buffering long time:" + mPlaybackService.getMediaPlayer());
                            if (mPlaybackService.getMediaPlayer() == null || !mPlaybackService.isPlayerPrepared()) {
                                mLaunchActivty.showPopup((byte) 4);
                            } else {
                                mLaunchActivty.showPopup((byte) 1);
                            }
                        } else {

                            if (mLaunchActivty.needAddHistory) {
                                mLaunchActivty.needAddHistory = false;
                                mPlaybackService.addHistory(mLaunchActivty.mCurrentPosition, true);
                            }
                            ((BaseActivity) mLaunchActivty.getActivity())
                                    .showNoNetConnectDialog(null);
                            LogUtils.d("LH/PlaybackHandler",
                                    "Network error on MSG_SHOW_BUFFERING_LONG.");
                        }
                    }

                    break;
                // setting menu item check
                case 109:
                    if (mLaunchActivty.settingMenu != null) {
                        mLaunchActivty.settingMenu.sendMsg();
                    }
                    break;
                // restart playback after a quality switch
                case 108:
                    // Pauses and immediately starts the player again.
                    mPlaybackService.pausePlayer();
                    mPlaybackService.startPlayer();
                    break;
                // ad countdown
                case 104:
                    if (mLaunchActivty.mIsExiting || mPlaybackService.getMediaPlayer() == null) {
                        return;
                    }
                        // Remaining ad time in whole seconds, never below 0.
                        int msec = mPlaybackService.getAdCountDownTime() / 1000;

                    if (msec < 0) {
                        msec = 0;
                    }
                    String str = String.valueOf(msec);
                    size = mLaunchActivty.mAdCount;

                    // Pads with a zero below 10, and between 10 and 99 when the ad is longer than
                    // 99 seconds: with a 120-second ad, 45 shows as "045" and 7 as "07".
                    if (msec < 10 || (msec >= 10 &&
                            msec <= 99 && size > 99)) {
                        str = "0" + str;
                    }
                    mLaunchActivty.ad_count_text.setText("" + str);
                    // Repeats every second until showAdvertisement(false) removes it or the page
                    // exits.
                    sendEmptyMessageDelayed(104, 1000);
                    break;
                // hide panel
                case 107:
                    // Auto-hide after the panel's 5-second countdown.
                    mLaunchActivty.hidePanel();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Subclasses update their arrow buttons after each screen-mode switch.
     */
    protected abstract void checkArrowBtn();
    /**
     * Tells whether the episode at this sub-item index must be bought before it can play.
     */
    protected abstract boolean isEpisodeNeedBuy(int code);
}
