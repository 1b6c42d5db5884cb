package tv.solrora.detailpage.view;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.com.dragontec.smartlog.SmartLog;
import rx.Subscription;
import tv.solrora.app.ad.Advertisement;
import tv.solrora.app.core.Source;
import tv.solrora.app.entity.ClipEntity;
import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.app.widget.ModuleMessagePopWindow;
import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.detailpage.DetailPageContract;
import tv.solrora.detailpage.R;
import tv.solrora.library.util.LogUtils;
import tv.solrora.player.CysazoPlayer;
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

/**
 * Base for detail-page video fragments. It binds to PlaybackService through a Client, owns the
 * player surfaces, popups and menus, and decides on each lifecycle or activity result whether to
 * resume, re-prepare or stop playback.
 */
public abstract class BaseVideoFragment extends Fragment implements
        PlaybackService.Client.Callback, PlayerMenu.OnCreateMenuListener,
        Advertisement.OnPauseVideoAdListener,
        PlaybackService.ServiceCallback,
        EpisodeOnclickListener, OnMenuListItemClickListener,View.OnFocusChangeListener{
    private static final String TAG = BaseVideoFragment.class.getSimpleName();

    protected DetailPageContract.Presenter mPresenter;

    protected boolean isPlayCompleted = false;
    public boolean needAddHistory = false;

    private FrameLayout player_container;

    protected ItemEntity mItemEntity;
    protected int extraItemPk = 0;
    private int extraSubItemPk = 0;
    protected String extraSource = "";
    private boolean sharpSetupKeyClick = false;
    protected boolean mIsOnPaused = false;
    private View parent;
    private SurfaceView player_surface;
    private RelativeLayout mVideoPlayerArea;
    private ImageView pauseIcon;
    private boolean backpress = false;
    protected boolean isqiyi = false;
    private SurfaceView ad_player_surface;
    private PlayerMiddleAdNoticePopup middleAdNoticePopup;
    private PlayerQualityPopupWindow qualityPopupWindow;
    private PlayerQualitySwitchedPopup switchedPopup;
    private PlayerQualityWillSwitchPopup willSwitchPopup;

    private String contentMode = "";
    private ModuleMessagePopWindow popDialog;
    private PlayerSettingMenu settingMenu;
    public PlaybackService mPlaybackService;
    private PlaybackService.Client mClient;
    private Animation panelShowAnimation;
    private Animation panelHideAnimation;
    private Animation top_fly_down;
    private Animation top_fly_up;

    private RecyclerImageView player_shadow;
    private View ad_vip_layout;

    private PlaybackHandler mHandler;
    private SetCanShowMenuRunnable mSetCanShowMenuRunnable;

    private String to = "";
    protected int currentEpisode = 0;
    private boolean isGoOtherPage = false;
    private boolean lastVideoIsFullInScreen = true;
    private Advertisement mAdvertisement;
    private ClipEntity.Quality switchingQuality = null;

    protected boolean activityHasGone = false;

    private Context mContext;
    private int mCurrentPosition;

    public boolean mounted;
    protected int mRemandDay = -1;

    private FrameLayout playCompleteLayout;
    private AdImageDialog adImageDialog;

    private Subscription checkVideoViewFullVisibilitySubsc;
    private boolean isSetupNetClick;
    private boolean isPlayExitLayerShow;
    private boolean isPreloadIn;
    private boolean isSeekingExit;
    private boolean mIsClickKefu;

    private PrepareRunnable mPrepareRunnable;

    // Polls every 100 ms until mRemandDay is known, then prepares the player.
    private class PrepareRunnable implements Runnable{
        @Override
        public void run() {
            // With no handler the loop simply stops, and the player is never prepared from here.
            if (mHandler != null) {
                // Drop any other queued copy of this runnable so a repost never leaves two loops
                // polling.
                mHandler.removeCallbacks(this);
                if (mRemandDay != -1) {
                    mPlaybackService.preparePlayer(extraItemPk, extraSubItemPk, extraSource);
                    mPrepareRunnable = null;
                }else {
                    mHandler.postDelayed(this, 100);
                }
            }

        }
    }

    @Override
    public void onDestroyView() {
        if (adImageDialog != null && adImageDialog.isShowing()) {
            adImageDialog.dismiss();
        }
        // A null token removes every pending callback and message, including PrepareRunnable. This
        // way nothing calls into mPlaybackService after it is nulled below.
        mHandler.removeCallbacksAndMessages(null);
        unregisterConnectionReceiver();
        if (mAdvertisement != null) {
            mAdvertisement.stopSubscription();
            mAdvertisement.setOnPauseVideoAdListener(null);
        }
        // popDialog and qualityPopupWindow are dismissed only when isPopWindowShow() reports a
        // popup showing.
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
        // The service binding is released before the client disconnects. The fields are then
        // nulled so late callbacks find no service or context.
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
        super.onResume();

        activityHasGone = false;

        // Once playback has completed, resuming restarts nothing, and the screen-on flag is not
        // set again.
        if (!isPlayCompleted) {
            checkVideoViewFullVisibility();
            startNoOperationTimer();
            // Coming back from network setup discards any preload and prepares from scratch.
            if (isSetupNetClick && mPlaybackService != null) {
                isSetupNetClick = false;
                mPlaybackService.resetPreload();
                mPlaybackService.preparePlayer(extraItemPk, extraSubItemPk, extraSource);
                showBuffer(null);
            } else if (isGoOtherPage && mPlaybackService != null) {
                isGoOtherPage = false;
                if (lastVideoIsFullInScreen) {
                    mPlaybackService.resetPreload();
                    mPlaybackService.preparePlayer(extraItemPk, extraSubItemPk, extraSource);
                    showBuffer(null);
                }
            } else {
                isPlayExitLayerShow = false;
                // Returning after a back press resumes the player. No buffer indicator is shown
                // for live video or when the exit happened mid-seek.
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
                // The keep-screen-on flag is set only on this path and is cleared again in
                // onPause.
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

        if(!checkVideoViewFullVisibilitySubsc.isUnsubscribed()){
            checkVideoViewFullVisibilitySubsc.unsubscribe();
        }

        if (mHandler != null && mSetCanShowMenuRunnable != null) {
            mHandler.removeCallbacks(mSetCanShowMenuRunnable);
            mSetCanShowMenuRunnable = null;
        }

        if (mPlaybackService != null ) {
            SmartLog.debugLog("tag","mPlayerService onPause isPlayingAd:"+mPlaybackService.isPlayingAd()+" isPlayExitLayerShow:"+isPlayExitLayerShow +" mCurrentPosition:"+mCurrentPosition +" mItemEntity:"+(mItemEntity == null));
            // needAddHistory is cleared here as well. A later onPause or exit path does not record
            // the same position twice.
            if (!mPlaybackService.isPlayingAd() && !isPlayExitLayerShow && mCurrentPosition > 0 && needAddHistory) {// 非广告&&退场层没有显示 & 播放时长大于0
                needAddHistory = false;
                mPlaybackService.addHistory(mCurrentPosition, false);
            }
        }

        this.getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        LogUtils.i(TAG, "onStop > setup : " + sharpSetupKeyClick + " sdcard : " + mounted);

        super.onStop();
    }

    @Override
    public void onConnected(PlaybackService service) {

        mPlaybackService = service;

        // Release any earlier binding to the service before this fragment's callback and surfaces
        // are attached.
        releasePlayService(true);

        mPlaybackService.setCallback(this);
        mPlaybackService.setSurfaceView(player_surface);
        mPlaybackService.setAdSurfaceView(ad_player_surface);
        mPlaybackService.setQiyiContainer(player_container);
        player_shadow.setVisibility(View.VISIBLE);
        // Preloaded content is started as is, but only for non-qiyi playback. Every other path
        // discards the preload before preparing again.
        if (mPlaybackService.isPreload() && !isqiyi) {
            isPreloadIn = true;
            mPlaybackService.startPlayWhenPrepared();
        } else {
            if(mIsClickKefu){
                mPlaybackService.onResumeFromKefu();
            }else {
                isPreloadIn = false;
                mPlaybackService.resetPreload();
                // A mRemandDay of -1 means the value is not known yet. Preparing is then deferred
                // to PrepareRunnable, which retries every 100 ms.
                if(mRemandDay != -1){
                    mPlaybackService.preparePlayer(extraItemPk, extraSubItemPk, extraSource);
                }else {
                    if(mHandler != null){
                        // Cancel any earlier PrepareRunnable so that only one polling loop runs
                        // after a reconnect.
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

    private void createPlayer() {

        contentMode = mItemEntity.getContentModel();
        extraItemPk = mItemEntity.getPk();

        // Items without mixed subitems always use subitem pk 0.
        if (mItemEntity.getMixSubitems() == null) {
            extraSubItemPk = 0;
        } else {
            int subEpisode = getHistoryEpisode();
            // -1 from getHistoryEpisode is treated as no history, so play starts at episode 0. For
            // example, a history episode of 2 gives currentEpisode 2 and the pk of
            // getMixSubitems()[2]. The index must lie within that array.
            if (subEpisode == -1) {
                subEpisode = 0;
            }
            currentEpisode = subEpisode;
            extraSubItemPk = mItemEntity.getMixSubitems()[subEpisode].getPk();
        }

        SmartLog.debugLog(TAG, "contentMode:" + contentMode + " extraItemPk:" + extraItemPk
                + " extraSubItemPk:" + extraSubItemPk + " extraSource:" + extraSource
                + " isqiyi:" + isqiyi);

        panelShowAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fly_up);
        panelHideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fly_down);
        top_fly_down = AnimationUtils.loadAnimation(getActivity(), R.anim.top_fly_down);
        top_fly_up = AnimationUtils.loadAnimation(getActivity(), R.anim.top_fly_up);

        mAdvertisement = new Advertisement(getActivity());

        // mHandler is created only here. Before createPlayer runs, every handler-guarded step is a
        // no-op.
        mHandler = new PlaybackHandler(this);

        mClient = new PlaybackService.Client(getActivity(), this);

        to = getActivity().getIntent().getStringExtra("to");
        String frompage = getActivity().getIntent().getStringExtra("fromPage");
        // An explicit "to" extra wins. Otherwise fromPage is used, unless it is one of the
        // related, finished or exit-like/not-like sources. For example, an empty "to" with a
        // fromPage outside that list gives to = fromPage.
        if (TextUtils.isEmpty(to) && frompage != null && !frompage.equals(Source.RELATED.getValue())
                && !frompage.equals(Source.FINISHED.getValue()) && !frompage.equals(Source.EXIT_LIKE.getValue()) && !frompage.equals(Source.EXIT_NOT_LIKE.getValue())) {
            to = frompage;
        }
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.i(TAG, "resultCode:" + resultCode + " request:" + requestCode);
        if (resultCode == 200) {
            if (mPlaybackService != null) {
                stopPlayerForExiting();
                if (mPlaybackService.getMediaPlayer() != null && !CysazoPlayer.isPreloadCompleted && isPreloadIn) {
                    mPlaybackService.getMediaPlayer().logPreloadEnd();
                }
                if (mPlaybackService.isPreview()) {
                    mPlaybackService.logExpenseVideoPreview(mCurrentPosition, "cancel");
                }
                // Stop pending callbacks and timers before saving history and shrinking the view.
                // This way no queued update restarts the panel or buffer afterwards.
                mHandler.removeCallbacksAndMessages(null);
                timerStop();
                removeBufferingLongTime();
                hideBuffer();
                hidePanel();
                // needAddHistory is cleared before saving, so one flag set produces one history
                // entry across onPause, this path and changeToAnotherDetail.
                if (needAddHistory) {
                    needAddHistory = false;
                    mPlaybackService.addHistory(mCurrentPosition, true);
                }
                stopPlayerAndResizeToSplitScreen();
            }
        } else {
            // resultCode 100 leaves full screen first, and the requestCode checks below still run.
            if (resultCode == 100) {
                switchFullScreenAndSize(false, false);
            }
            if (mPlaybackService != null)
                mPlaybackService.initUserInfo();// 重新初始化用户信息
            if (requestCode == 214) {
                if (resultCode == 92) {
                    if (switchingQuality != null)
                        setQuality(switchingQuality);
                    if (mItemEntity != null) {
                        mPresenter.requestPlayCheck("" + mItemEntity.getPk());
                    }
                    if (mPlaybackService != null) {
                        // Record history before startPlayer(), because startPlayer() resets
                        // mCurrentPosition to 0 and the position would otherwise be lost.
                        mPlaybackService.addHistory(mCurrentPosition, false);
                    }
                    startPlayer();
                    if (settingMenu != null) {
                        settingMenu.dismiss();
                        settingMenu.removeAllMsg();
                        settingMenu = null;
                    }
                } else {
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
                // The pending quality is cleared for every result of request 214, not only after
                // it has been applied.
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
                    // After completion the video area is hidden whether or not an ad was
                    // re-prepared.
                    mVideoPlayerArea.setAlpha(0);
                } else {
                    ad_vip_layout.setVisibility(View.GONE);
                    player_shadow
                            .setVisibility(View.VISIBLE);

                    mPlaybackService.resetPreload();
                    mIsOnPaused = false;
                    pauseIcon.setVisibility(View.GONE);
                    // resetPreload runs in every case. The player is prepared again only when an
                    // ad is playing or the last video filled the screen. Otherwise playback stays
                    // stopped.
                    if (mPlaybackService.isPlayingAd() || lastVideoIsFullInScreen) {
                        mPlaybackService.preparePlayer(extraItemPk, extraSubItemPk, extraSource);
                        showBuffer(null);
                    }
                }
            }
        }

    }

    /**
     * Full restart at position 0. The old player is stopped before the preload is reset and a new
     * one prepared.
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

    public void stopPlayerAndResizeToSplitScreen() {
        if (mPlaybackService != null) {
            // Log the exit while mCurrentPosition still holds the played position, then stop. The
            // resize to split screen happens even without a service.
            mPlaybackService.logVideoExit(mCurrentPosition, "gather");
            clearRunnable();
            mPlaybackService.stopPlayer(true);
        }
        switchFullScreenAndSize(false, false);
    }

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
        // This flag tells onResume to prepare the player again when the user comes back.
        isGoOtherPage = true;
    }

    public void stopSpotAdPlayer(){
        if (mPlaybackService != null){
            mPlaybackService.releaseAdDaisyPlayer();
        }
    }

    /**
     * Nothing happens unless both the service and its media player exist. History is saved before
     * the exit is logged as "relate" and the player stopped.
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

}
