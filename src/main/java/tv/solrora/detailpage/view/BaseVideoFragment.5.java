package tv.solrora.detailpage.view;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.com.dragontec.smartlog.SmartLog;

import com.velreren.sdk.player.AdItem;
import com.velreren.sdk.player.IAdController;
import tv.solrora.app.BaseActivity;
import tv.solrora.app.ad.Advertisement;
import tv.solrora.app.entity.ClipEntity;
import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.detailpage.DetailPageContract;
import tv.solrora.detailpage.R;
import tv.solrora.library.util.LogUtils;
import tv.solrora.app.util.NetworkUtils;
import tv.solrora.player.gui.PlaybackService;
import tv.solrora.player.gui.PlayerMenu;
import tv.solrora.player.gui.PlayerSettingMenu;
import tv.solrora.player.listener.EpisodeOnclickListener;
import tv.solrora.player.listener.OnMenuListItemClickListener;
import tv.solrora.player.widget.CustomSeekBar;

/**
 * Detail-page player fragment: routes remote keys to playback, seeking, menus and ads, and
 * switches episodes and quality through PlaybackService.
 */
public abstract class BaseVideoFragment extends Fragment implements PlaybackService.Client.Callback,
        PlayerMenu.OnCreateMenuListener, Advertisement.OnPauseVideoAdListener,
        PlaybackService.ServiceCallback, EpisodeOnclickListener, OnMenuListItemClickListener,
        View.OnFocusChangeListener {
    public PlaybackService mPlaybackService;
    /**
     * Equal to KeyEvent.KEYCODE_DPAD_RIGHT, so the synthetic key-up from ForwardRunnable matches a
     * seek case in onKeyUp.
     */
    private static final int KEYCODE_SEEK_FORWARD = 22;
    /**
     * Equal to KeyEvent.KEYCODE_DPAD_LEFT, used by PreviousRunnable the same way.
     */
    private static final int KEYCODE_SEEK_PREVIOUS = 21;
    /**
     * If no seek key-down arrives within this many milliseconds, a held seek is treated as
     * released.
     */
    private static final long DELAY_KEY_DOWN_INTERVAL = 1000;
    public boolean needAddHistory = false; //是否需要添加历史，例如支付后选集不需要添加历史
    private FrameLayout player_container;
    private RelativeLayout panel_layout;
    private static final String TAG = BaseVideoFragment.class.getSimpleName();
    private int mCurrentPosition;//当前正在播放的位置
    private boolean isPlayExitLayerShow;
    private boolean sharpSetupKeyClick = false;
    private boolean isSeeking = false;
    private RecyclerImageView player_logo_image;
    // 键盘输入是否显示菜单&进度条
    private boolean canShowMenuOrPanel = false;
    protected boolean mIsOnPaused = false;//标记是否手动暂停
    protected int currentEpisode = 0;
    private ClipEntity.Quality switchingQuality = null;
    private RecyclerImageView player_shadow;
    private CustomSeekBar player_seekBar;
    private Advertisement mAdvertisement;
    private SurfaceView player_surface;
    private SurfaceView ad_player_surface;
    private View ad_vip_layout;
    private PlayerSettingMenu settingMenu;
    protected DetailPageContract.Presenter mPresenter;

    int AdIndex = 0;//正片当前的广告类型
    private boolean isPreloadIn;
    private int extraSubItemPk = 0;
    protected String extraSource = "";
    private boolean mIsExiting;
    private boolean mIsInAdDetail; //记录当前广告页面是正片广告 还是 广告详情。
    private PlaybackHandler mHandler;

    @Override
    public void showBuffering(boolean display) {
        if (mPlaybackService == null || mPlaybackService.getMediaPlayer() == null) {
            return;
        }
        mCurrentPosition = mPlaybackService.getMediaPlayer().getCurrentPosition();
        LogUtils.i(TAG, "showBuffering : " + display);
        // A buffering indicator is not shown while seeking. The position is recorded on every
        // call, including when buffering ends.
        if (display && !isSeeking) {
            showBuffer(null);
        } else if (!display) {
            hideBuffer();
        }

    }

    @Override
    public void onBufferUpdate(long value) {
        if (mPlaybackService != null && mPlaybackService.getMediaPlayer() != null) {
            SmartLog.infoLog("cacheTime", "value: " + value + "Max: " + player_seekBar.getMax());
            // The value is cast to int and then multiplied by 1000, e.g. 12 becomes 12000 on the
            // secondary progress.
            player_seekBar.setSecondaryProgress((int) value * 1000);
        }
    }

    @Override
    public void prepareForSpotAdStart() {
        setSpotAdViewBackground(getResources().getColor(R.color.spot_ad_bg_transparent));
        setSpotAdViewVisibility(View.VISIBLE);
    }

    @Override
    public void onSpotAdStart(boolean isTrailer) {
        hideMenu();
        hidePanel();
        setSpotAdViewBackground(getResources().getColor(R.color.spot_ad_bg_black));
        // The main video is paused for the spot ad; onStopAdEnd resumes it unless the ad was a
        // trailer.
        if (mPlaybackService.getMediaPlayer().isPlaying()) {
            playPauseVideo();
        }
    }

    @Override
    public void onStopAdEnd(boolean isTrailer) {
        setSpotAdViewBackground(getResources().getColor(R.color.spot_ad_bg_transparent));
        setSpotAdViewVisibility(View.GONE);
        // After a trailer ad the player skips the header/trailer instead of resuming.
        if (isTrailer) {
            mPlaybackService.getMediaPlayer().skipHeaderTrailerAction();
        } else {
            if (!mPlaybackService.getMediaPlayer().isPlaying()) {
                playPauseVideo();
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyDownUsed = true;
        // While exiting, every key is swallowed.
        if (mIsExiting) {
            return keyDownUsed;
        }
        // 部分机型的设置/选集键键值不同，按下时做标记
        if (("lcd_s3a01").equals(getModelName())) {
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
        // Before the player is prepared, every key is consumed and only Back acts.
        if (mPlaybackService == null || mPlaybackService.getMediaPlayer() == null || !mPlaybackService.isPlayerPrepared()) {
            //在未prepared 时只处理back键操作
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                switchFullScreenAndSize(false, false);
            }
            return keyDownUsed;
        }
        boolean isPAD = (mPlaybackService != null) && mPlaybackService.isPlayingAd();
        if (isPAD) {
            // During an ad, returning false leaves volume and confirm keys unconsumed. Back leaves
            // full screen; other keys fall through to the switch.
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
        // An open menu consumes every key here.
        if (isMenuShow()) {
            return keyDownUsed;
        }
        IAdController adController = mPlaybackService.getMediaPlayer().getAdController();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                switchFullScreenAndSize(false, false);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                showMenu(0);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN: //DOWN
            case KeyEvent.KEYCODE_MENU:
                LogUtils.d(TAG, "DOWN:" + adController + " onPaused:" + mIsOnPaused);
                // If manually paused, a pause ad is hidden; otherwise a skippable ad is skipped.
                // The menu opens in both cases.
                if ((adController != null) && mIsOnPaused) {
                    LogUtils.d(TAG, "Invisible pause ad.");
                    adController.hideAd(AdItem.AdType.PAUSE);
                } else if ((adController != null) && adController.isEnableSkipAd()) {
                    LogUtils.d(TAG, "Jump over ad.");
                    adController.skipAd();
                }
                showMenu(0);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                if (!isMenuShow() && !isPopWindowShow() && !mPlaybackService.isPlayingAd() &&
                        !mPlaybackService.getItemEntity().getLiveVideo() &&
                        canShowMenuOrPanel) {
                    lastSeekKeyDown = System.currentTimeMillis();
                    // With the panel hidden, the first press only shows it and does not seek.
                    // Without fast seeking, or with NEED_OLD_SEEK, each key-down does a single
                    // step.
                    if (panel_layout.getVisibility() == View.VISIBLE) {
                        if (isSeeking && !PlaybackService.NEED_OLD_SEEK) {
                            // Cancel the opposite direction first so only one seek chain runs. A
                            // new chain is created only if none is pending, so key-repeat downs do
                            // not stack chains; they only refresh lastSeekKeyDown. The first step
                            // fires after 100 ms.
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
                // During an ad, only DPAD_RIGHT acts, opening the click-through ad page; the other
                // forward keys do nothing.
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
                            // Mirror of the left branch: stop any rewind chain, then start a
                            // forward chain only if none is queued.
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
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                if (!isMenuShow() && !isPopWindowShow() && !mPlaybackService.isPlayingAd() &&
                        !mPlaybackService.getItemEntity().getLiveVideo()) {
                    playPauseVideo();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (!isMenuShow() && !isPopWindowShow() && !mPlaybackService.isPlayingAd() &&
                        !mPlaybackService.getItemEntity().getLiveVideo()) {
                    if (mPlaybackService.getMediaPlayer().isPlaying()) {
                        mIsOnPaused = true;
                        mPlaybackService.getMediaPlayer().pause();
                        // The ad request on pause is made only when player mode is 1.
                        if (mPlaybackService.getMediaPlayer().getPlayerMode() == 1) {
                            mAdvertisement.fetchVideoStartAd(mPlaybackService.getItemEntity(), "zanting", extraSource);
                        }
                    }
                }
                break;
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

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean keyUpUsed = false;
        if (isSeeking) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_FORWARD:
                    // Clears the step counter and both chains under the same lock the runnables
                    // use, so a running step cannot repost after release.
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
                    // Only after a seek key is released while seeking, and one second later,
                    // message 103 is sent to mHandler.
                    mHandler.sendEmptyMessageDelayed(103, 1000);
                    keyUpUsed = true;
                    break;
            }
        }
        return keyUpUsed;
    }

    @Override
    public void onItemClick(int id, int pos) {
        handleEpisodeChanged(id, pos);
    }

    protected void handleEpisodeChanged(int id, int pos) {
        // Acts only when another sub item is chosen, or when no player exists.
        if (mPlaybackService != null && (id != mPlaybackService.getSubItemPk() || mPlaybackService.getMediaPlayer() == null)) {
            if (!NetworkUtils.isConnected(getActivity())) {
                ((BaseActivity) getActivity()).showNoNetConnectDialog(null);
                mPlaybackService.pausePlayer();
                LogUtils.e(TAG, "Network error switch quality.");
            }
            isPreloadIn = false;
            if (mPlaybackService != null) {
                if (mPlaybackService.getItemEntity() != null) {
                    int clickItemPositom = 0;
                    // clickItemPositom is the index of the first sub item whose pk matches id;
                    // unmatched ids change nothing but AdIndex.
                    for (ItemEntity itemEntity : mPlaybackService.getItemEntity().getMixSubitems()) {
                        if (itemEntity.getPk() == id) {
                            mPlaybackService.logVideoExit(mCurrentPosition, "next");
                            timerStop();
                            // A paid episode goes to purchase without adding history and without
                            // switching playback.
                            if (isEpisodeNeedBuy(clickItemPositom)) {
                                needAddHistory = false;
                                switchEpisodeData(clickItemPositom);
                                setToLastSpisodeNeedBuy();
                                stopPlayerForOtherPage("expense");
                                mPresenter.handlePurchase();
                            } else {
                                ItemEntity subItemDelay = itemEntity;
                                // The switch runs 400 ms later and reads mCurrentPosition at that
                                // time. switchTelevision must receive it before it is reset to 0
                                // at the end.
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
                                        // The surfaces are hidden and the container is emptied
                                        // before being handed back to the service for the new
                                        // episode.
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
            // Reset on every accepted episode change, whether or not a sub item matched.
            AdIndex = 0;
        }
    }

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
            if (!NetworkUtils.isConnected(getActivity())) {
                ((BaseActivity) getActivity()).showNoNetConnectDialog(null);
                mPlaybackService.pausePlayer();
                LogUtils.e(TAG, "Network error switch quality.");
            } else {
                if (mPlaybackService != null && mPlaybackService.getMediaPlayer() != null) {
                    ClipEntity.Quality selectQuality = ClipEntity.Quality.getQuality(intQuality - 1);
                    if (selectQuality != null && selectQuality != mPlaybackService.getMediaPlayer().getCurrentQuality()) {
                        // The setting menu is closed and dropped before any switch or purchase, so
                        // it is rebuilt later.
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

    private void setQuality(ClipEntity.Quality quality) {
        SmartLog.debugLog(TAG, "setQuality :" + quality);
        if (mPlaybackService != null) {
            // Clears the manual-pause and preload flags before the service applies the quality.
            mIsOnPaused = false;
            isPreloadIn = false;
            mPlaybackService.setQuality(quality);
            updateQuality(quality);
        }
    }

    private void switchQuality(final ClipEntity.Quality quality) {
        mIsOnPaused = false;
        if (mPlaybackService != null) {
            // In player mode 1 the timer is stopped and buffering shown before the switch.
            if (mPlaybackService.getMediaPlayer() != null && mPlaybackService.getMediaPlayer().getPlayerMode() == 1) {
                timerStop();
                showBuffer(null);
            }
            //在切换码率时，如果当前播放的不是一个直播频道，则获取当前播放位置，用于之后进行seek操作，避免播放器重新播放置零的问题
            if (mPlaybackService.getItemEntity() != null && !mPlaybackService.getItemEntity().getLiveVideo()) {
                mCurrentPosition = mPlaybackService.getMediaPlayer().getCurrentPosition();
            }
            isPreloadIn = false;
            // Runs after 400 ms and uses mCurrentPosition as it stands then, not as read above.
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
     * Time of the latest seek key-down; the seek runnables compare against it.
     */
    private long lastSeekKeyDown = 0;

    /**
     * Guards forwardRunnable, previousRunnable and seekCount, which both key handling and the
     * runnables change.
     */
    private final Object seekRunnableLock = new Object();
    /**
     * Counts steps in the current held seek; reset to 0 when a chain starts or the key is
     * released.
     */
    private int seekCount = 0;//按键按下总次数，用于动态调整连续seek的间隔
    private ForwardRunnable forwardRunnable = null;
    private PreviousRunnable previousRunnable = null;

    private class ForwardRunnable implements Runnable {
        private View view;

        ForwardRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (mHandler != null) {
                // Drops any other queued copy of this runnable so that at most one step chain is
                // pending.
                mHandler.removeCallbacks(this);
                forwardClick(view);
                synchronized (seekRunnableLock) {
                    seekCount++;
                    if (forwardRunnable != null) {
                        // Each run does one seek step, then reposts itself only while the last
                        // key-down is under a second old. A held key keeps refreshing
                        // lastSeekKeyDown through key repeat. Once the key stops repeating, the
                        // runnable treats it as a lost key-up and calls onKeyUp itself, so seeking
                        // cannot continue forever.
                        if (System.currentTimeMillis() - lastSeekKeyDown < DELAY_KEY_DOWN_INTERVAL) {
                            //一直按住向左右按键，1秒中后处理down up
                            mHandler.postDelayed(forwardRunnable, seekCount < 15 ? 100 : 33);
                        } else {
                            //丢失keyup
                            onKeyUp(KEYCODE_SEEK_FORWARD, null);
                        }
                    }
                }
            }
        }
    }

    private class PreviousRunnable implements Runnable {
        private View view;

        PreviousRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (mHandler != null) {
                mHandler.removeCallbacks(this);
                previousClick(view);
                synchronized (seekRunnableLock) {
                    seekCount++;
                    if (previousRunnable != null) {
                        if (System.currentTimeMillis() - lastSeekKeyDown < DELAY_KEY_DOWN_INTERVAL) {
                            // Steps come every 100 ms for the first 15, then every 33 ms. For
                            // example, after 1.5 s of holding, seeking speeds up to about 30 steps
                            // per second.
                            mHandler.postDelayed(previousRunnable, seekCount < 15 ? 100 : 33);
                        } else {
                            onKeyUp(KEYCODE_SEEK_PREVIOUS, null);
                        }
                    }
                }
            }
        }
    }

}
