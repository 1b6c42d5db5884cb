package tv.solrora.detailpage.view;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import tv.solrora.app.BaseActivity;
import tv.solrora.app.ad.Advertisement;
import tv.solrora.app.entity.ClipEntity;
import tv.solrora.library.util.LogUtils;
import tv.solrora.app.util.NetworkUtils;
import tv.solrora.player.gui.PlaybackService;
import tv.solrora.player.gui.PlayerMenu;
import tv.solrora.player.gui.PlayerMiddleAdNoticePopup;
import tv.solrora.player.gui.PlayerQualityWillSwitchPopup;
import tv.solrora.player.gui.PlayerSettingMenu;
import tv.solrora.player.listener.EpisodeOnclickListener;
import tv.solrora.player.listener.OnMenuListItemClickListener;
import tv.solrora.player.widget.AspectRatioFrameLayout;
import tv.solrora.player.widget.CustomSeekBar;

/**
 * Base fragment for a detail page with inline video. One PlaybackHandler drives progress polling,
 * key-hold seeking, network loss and recovery, the ad countdown and popups. Subclasses supply the
 * arrow button state and the episode purchase check.
 */
public abstract class BaseVideoFragment extends Fragment implements
        PlaybackService.Client.Callback, PlayerMenu.OnCreateMenuListener,
        Advertisement.OnPauseVideoAdListener, PlaybackService.ServiceCallback,
        EpisodeOnclickListener, OnMenuListItemClickListener, View.OnFocusChangeListener{

    private TextView ad_count_text;
    private SurfaceView ad_player_surface;
    private AspectRatioFrameLayout ad_player_surface_container;//中插广告容器
    private PlayerMiddleAdNoticePopup middleAdNoticePopup;//中插广告弹出框
    private PlayerQualityWillSwitchPopup willSwitchPopup;//将要转码的提示框

    /**
     * Keeps at most one middle-ad notice. The old popup is dismissed before the new one is
     * assigned, because its dismiss listener nulls the field. Assigning first would let that
     * listener clear the new popup.
     */
    private void showMiddleAdPopup(String adUrl, final int count) {
        if (middleAdNoticePopup != null) {
            middleAdNoticePopup.dismiss();
        }
        middleAdNoticePopup = new PlayerMiddleAdNoticePopup(getContext(), adUrl, count);
        middleAdNoticePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The listener detaches itself and clears the field, so later calls see no popup
                // to dismiss.
                if (middleAdNoticePopup != null) {
                    middleAdNoticePopup.setOnDismissListener(null);
                    middleAdNoticePopup = null;
                }
            }
        });
        // Needs the fragment to be attached to a BaseActivity; it anchors to that activity's root
        // view.
        middleAdNoticePopup.showAtLocation(((BaseActivity) (getActivity())).getRootView(), Gravity.NO_GRAVITY, 0, 0);
    }

    private void setSpotAdViewBackground(int color) {
        if (ad_player_surface_container != null) {
            ad_player_surface_container.setBackgroundColor(color);
        }
    }

    /**
     * Applies the same visibility to the container and the surface; either one may be null and is
     * then skipped.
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
        willSwitchPopup = new PlayerQualityWillSwitchPopup(getContext(),quality);
        willSwitchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                    willSwitchPopup.setOnDismissListener(null);
                    willSwitchPopup = null;
                }
        });
        // Needs an attached BaseActivity, as in showMiddleAdPopup.
        willSwitchPopup.showAtLocation(((BaseActivity) (getActivity())).getRootView(), Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Progress poller. It runs under UpdateProgressLock and removes its own pending posts first,
     * so only one run stays queued. It reposts after 1 s in normal or paused play, after 500 ms
     * while a seek settles, and after 2 s while the position is stuck. It stops without reposting
     * when the player or item is missing, the item is live, the fragment is exiting, the exit
     * layer is shown, or the position read fails.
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
                        if (isPlayExitLayerShow) {
                            mPlaybackService.pausePlayer();
                            timerStop();
                        } else {

                            if (mPlaybackService.getMediaPlayer().isPlaying()) {
                                int curPosition = mPlaybackService.getMediaPlayer().getCurrentPosition();
                                if (curPosition == -2) {
                                    // getCurrentPosition returns
                                    // MediaPlayer.CURRENT_POSITION_ERROR,do
                                    // nothing.
                                    return;
                                }
                                // Counts as progress when a seek is pending, the position moved
                                // since the last tick, or it sits at historyPosition. Anything
                                // else counts as a stall.
                                if (isSeeking || mSeekToPosition != 0 || mCurrentPosition != curPosition || curPosition == historyPosition) {
                                    boolean seek = false;//player的seek true 开启定时器更新播放时间
                                    if (mPlaybackService.getMediaPlayer() != null && mPlaybackService.getMediaPlayer().getPlayerMode() == 1 && isSeeking && mSeekToPosition > 0) {
                                        // In player mode 1 the seek is not yet settled while the
                                        // position is more than 10 s from the target, equals the
                                        // target, or is within 6 s of touchPosition. Example:
                                        // target 120000 and current 30000 gives a gap of 90000 >
                                        // 10000, so the buffer stays up and the poller checks
                                        // again in 500 ms.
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
                                    // The seek only ends once the user has let go (isUserSeeking
                                    // false). Then the target and touch position are reset and the
                                    // panel is scheduled to hide.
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
                                    // While the user is seeking, the seek bar shows the drag
                                    // target, so the polled position is not written over it.
                                    if (!isUserSeeking) {
                                        mCurrentPosition = curPosition;
                                        player_seekBar.setProgress(mCurrentPosition);
                                        updatePlayerPause();
                                    }

                                } else {
                                    LogUtils.d("LH/PlaybackHandler", "Network videoBufferingShow："
                                            + isBufferShow() + " " + curPosition + " " + mCurrentPosition);
                                    // A stall with no network saves history once and stops
                                    // polling. The connectivity receiver restarts polling with
                                    // timerStart(0).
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

                                    // The buffer indicator only appears on the fourth stalled tick
                                    // in a row, counting 0, 1, 2, 3. That is about 6 s after the
                                    // first stall at the 2 s interval.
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
                            if (mHandler != null && updateProgressRunnable != null) {
                                mHandler.postDelayed(updateProgressRunnable, 1000);
                            }
                        }
                    }
                }
            }

        }
    }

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
     * Idle timeout. It goes full screen only while video plays, the user has paused, or an ad is
     * playing. It expects mPlaybackService to be set.
     */
    private class NoOperationRunnable implements Runnable {
        @Override
        public void run() {
            if (mHandler != null) {
                mHandler.removeCallbacks(this);
            }
            if ((mPlaybackService.getMediaPlayer() != null && mPlaybackService.getMediaPlayer()
                    .isPlaying()) || mIsOnPaused || mPlaybackService.isPlayingAd()) {

                requestVideoFocus();
                switchFullScreenAndSize(true, false);
                onNoOperationEnterFullscreen();
            }

        }
    }


    /**
     * Saves at most once per needAddHistory. If the service is null the flag stays set, so a later
     * call can still save.
     */
    protected void addHistory(boolean needSendToServer) {
        if (needAddHistory) {
            if(mPlaybackService != null) {
                needAddHistory = false;
                mPlaybackService.addHistory(mCurrentPosition, needSendToServer);
            }
        }
    }

    public enum PlayAreaClickAction {

        EnterFullScreen, Replay, Buy, NoPreview, Nothing;

        /**
         * Maps an ordinal back to a constant. Any out-of-range value, including a negative one,
         * gives EnterFullScreen. Reordering the constants changes what stored ints mean.
         */
        public static PlayAreaClickAction valueOf(int value) {

            for (PlayAreaClickAction type : PlayAreaClickAction
                    .values()) {
                if (type.ordinal() == value) {
                    return type;
                }
            }
            return PlayAreaClickAction.EnterFullScreen;
        }
    }


    /**
     * Key-hold rewind. Each run steps back once and reposts while the last key-down is less than 1
     * s old. Runs with seekCount 1 to 14 repeat after 100 ms, and later runs after 33 ms.
     * Otherwise the key is treated as released. Nulling previousRunnable under seekRunnableLock
     * ends the chain.
     */
    private class PreviousRunnable implements Runnable {
        private View view;

        PreviousRunnable(View v) {
            view = v;
        }

        @Override
        public void run() {
            if (mHandler != null) {
                mHandler.removeCallbacks(this);
                previousClick(view);
                synchronized (seekRunnableLock) {
                    seekCount++;
                    if (previousRunnable != null) {
                        if (System.currentTimeMillis() - lastSeekKeyDown < 1000) {
                            mHandler.postDelayed(previousRunnable,
                                    (seekCount < 15 ? 100 : 33));
                        } else {
                            onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same as PreviousRunnable, for fast-forward with DPAD_RIGHT.
     */
    private class ForwardRunnable implements Runnable {
        private View view;

        ForwardRunnable(View v) {
            view = v;
        }

        @Override
        public void run() {
            if (mHandler != null) {
                mHandler.removeCallbacks(this);
                forwardClick(view);
                synchronized (seekRunnableLock) {
                    seekCount++;
                    if (forwardRunnable != null) {
                        if (System.currentTimeMillis() - lastSeekKeyDown < 1000) {
                            mHandler.postDelayed(forwardRunnable,
                                    (seekCount < 15 ? 100 : 33));
                        } else {
                            onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                        }
                    }
                }

            }
        }
    }

    /**
     * Ignored while detached, exiting, without a service, or with the exit layer shown. On
     * reconnect it prepares an unprepared player. A prepared player gets polling restarted and
     * resumes unless a seek is pending. On disconnect while buffering with no popup, it stops
     * everything, saves history once and shows the no-network dialog; otherwise it only pauses.
     * With no player it acts only when the no-network dialog is up and the network is back.
     */
    private class ConnectionChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null && mPlaybackService != null && !mIsExiting && !isPlayExitLayerShow) {
                if (mPlaybackService.getMediaPlayer() != null) {
                    if (NetworkUtils.isConnected(context)) {//连接网络
                        activity.dismissNoNetConnectDialog();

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
     * Holds the fragment weakly so queued delayed messages do not keep a destroyed fragment alive.
     * Every message is dropped once the fragment is gone or has no service.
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
                    // The seek is dropped when it cannot run, but the user-seek flag and target
                    // are still cleared so the poller does not wait on it.
                    if (mLaunchActivty.mIsExiting || mPlaybackService.getMediaPlayer() == null ||
                            !mPlaybackService.isPlayerPrepared() || mPlaybackService.getMediaPlayer().getDuration() <= 0) {
                        mLaunchActivty.isUserSeeking = false;
                        mLaunchActivty.mSeekToPosition = 0;
                    } else {
                        LogUtils.d("LH/PlaybackHandler", "MSG_SEK_ACTION seek to " + mLaunchActivty.mSeekToPosition);
                        mLaunchActivty.player_seekBar.setProgress(mLaunchActivty.mSeekToPosition);
                        // mSeekToPosition stays set here; the progress poller clears it once the
                        // seek settles.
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
                    mPlaybackService.pausePlayer();
                    mPlaybackService.startPlayer();
                    break;
                // ad countdown
                case 104:
                    if (mLaunchActivty.mIsExiting || mPlaybackService.getMediaPlayer() == null) {
                        return;
                    }
                        // Whole seconds, clamped at 0. Example: 7500 ms gives 7 and shows "07".
                        // With mAdCount above 99, 45 shows "045". The countdown reposts every
                        // second until the fragment exits or the player is gone.
                        int msec = mPlaybackService.getAdCountDownTime() / 1000;

                    if (msec < 0) {
                        msec = 0;
                    }
                    String str = String.valueOf(msec);
                    size = mLaunchActivty.mAdCount;

                    if (msec < 10 || (msec >= 10 &&
                            msec <= 99 && size > 99)) {
                        str = "0" + str;
                    }
                    mLaunchActivty.ad_count_text.setText("" + str);
                    sendEmptyMessageDelayed(104, 1000);
                    break;
                // hide panel
                case 107:
                    mLaunchActivty.hidePanel();
                    break;
                default:
                    break;
            }
        }
    }

    private PlaybackHandler mHandler;
    public PlaybackService mPlaybackService;
    /**
     * Guards history saving so each path saves at most once until this is set again.
     */
    public boolean needAddHistory = false;
    protected int extraItemPk = 0;
    private int extraSubItemPk = 0;
    protected String extraSource = "";
    private boolean isSeeking = false, isUserSeeking = false;
    private boolean canShowMenuOrPanel = false;
    protected boolean mIsOnPaused = false;
    /**
     * -1 means not yet known; PrepareRunnable waits until it changes.
     */
    protected int mRemandDay = -1;
    private int mAdCount;
    private boolean isPlayExitLayerShow;
    private int mCurrentPosition;

    private int historyPosition;
    /**
     * target position to seek
     */
    private int mSeekToPosition;
    private int touchPosition;
    /**
     * exit the activity flag
     */
    private boolean mIsExiting;
    private UpdateProgressRunnable updateProgressRunnable;
    private long lastSeekKeyDown = 0;
    private int offsets = 0;
    private int offn = 1;
    private final Object seekRunnableLock = new Object();
    private int seekCount = 0;
    private ForwardRunnable forwardRunnable = null;
    private PreviousRunnable previousRunnable = null;
    private final Object UpdateProgressLock = new Object();
    private int bufferingCount = 0;

    private PlayerSettingMenu settingMenu;
    private PrepareRunnable mPrepareRunnable;
    private CustomSeekBar player_seekBar;

    /**
     * Polls every 100 ms until mRemandDay leaves -1. It then prepares once with the extra item,
     * sub-item and source, and drops its own reference.
     */
    private class PrepareRunnable implements Runnable {

        @Override
        public void run() {
            if (mHandler != null) {
                mHandler.removeCallbacks(this);
                if (mRemandDay != -1) {
                    mPlaybackService.preparePlayer(extraItemPk, extraSubItemPk, extraSource);
                    mPrepareRunnable = null;
                } else {
                    mHandler.postDelayed(this, 100);
                }
            }
        }
    }


    protected abstract void checkArrowBtn();
    protected abstract boolean isEpisodeNeedBuy(int code);
}
