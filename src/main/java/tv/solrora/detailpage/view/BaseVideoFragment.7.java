package tv.solrora.detailpage.view;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dragontec.smartlog.SmartLog;
import rx.Subscription;

import tv.solrora.account.CysazoActivator;
import tv.solrora.app.BaseActivity;
import tv.solrora.app.VodApplication;
import tv.solrora.app.ad.Advertisement;
import tv.solrora.app.core.PageIntent;
import tv.solrora.app.db.HistoryManager;
import tv.solrora.app.entity.ClipEntity;
import tv.solrora.app.entity.History;
import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.app.ui.ToastTip;
import tv.solrora.app.util.Utils;
import tv.solrora.app.widget.ModuleMessagePopWindow;
import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.detailpage.DetailPageContract;
import tv.solrora.detailpage.R;
import tv.solrora.library.util.LogUtils;
import tv.solrora.app.util.NetworkUtils;
import tv.solrora.player.gui.PlaybackService;
import tv.solrora.player.gui.PlayerMenu;
import tv.solrora.player.gui.PlayerQualityPopupWindow;
import tv.solrora.player.listener.EpisodeOnclickListener;
import tv.solrora.player.listener.OnMenuListItemClickListener;

public abstract class BaseVideoFragment extends Fragment implements PlaybackService.Client.Callback,
        PlayerMenu.OnCreateMenuListener, Advertisement.OnPauseVideoAdListener, PlaybackService.ServiceCallback, EpisodeOnclickListener,
        OnMenuListItemClickListener, View.OnFocusChangeListener {
    private static final String TAG = BaseVideoFragment.class.getSimpleName();

    private RelativeLayout panel_layout;

    private FrameLayout player_container;

    private RelativeLayout mVideoPlayerArea;

    protected DetailPageContract.Presenter mPresenter;

    private FrameLayout videoPostUrlLayout;

    private RecyclerImageView player_shadow;

    public PlaybackService mPlaybackService;
    protected ItemEntity mItemEntity;
    private SurfaceView player_surface;
    private LinearLayout player_buffer_layout;
    private ImageView pauseIcon;
    private RecyclerImageView player_start;
    private TextView player_timer;
    private TextView player_title;
    private TextView player_buffer_text;
    private TextView player_quality;
    private AnimationDrawable animationDrawable;
    private ModuleMessagePopWindow popDialog;
    private PlaybackHandler mHandler;
    private boolean isErrorPopUp;
    private int popShowType;
    private PlayerQualityPopupWindow qualityPopupWindow;
    private ConnectionChangeReceiver connectionChangeReceiver;
    private TextView playerOkHint;

    private Advertisement mAdvertisement;

    private boolean isPlayExitLayerShow;
    private TextView ad_vip_text;
    private HistoryManager historyManager;

    private boolean isClickBufferLong;
    private int mCurrentPosition;
    private boolean mIsExiting;
    private View parent;
    protected View videoFocus;
    private boolean isFullScreen = false;
    protected boolean isPlayCompleted = false;
    private boolean isPlayStarted = false;
    public boolean needAddHistory = false;
    protected int extraItemPk = 0;
    private boolean isSeeking = false;
    private boolean closePopup = false;
    protected boolean mIsOnPaused = false;
    private String to = "";
    private Subscription mPlayAuthExpirySubscription = null;
    protected PlayAreaClickAction playAreaClickAction = PlayAreaClickAction.EnterFullScreen;

    public enum PlayAreaClickAction {
        EnterFullScreen, Replay, Buy, NoPreview, Nothing;

        /**
         * Overload by ordinal; an unknown ordinal falls back to EnterFullScreen instead of
         * throwing.
         */
        public static PlayAreaClickAction valueOf(int ordinal) {
            for (PlayAreaClickAction action : PlayAreaClickAction.values()) {
                if (action.ordinal() == ordinal) {
                    return action;
                }
            }
            return EnterFullScreen;
        }
    }

    private void showPopup(final byte popType) {
        SmartLog.debugLog(TAG,"show showPopup type = "+popType);
        // Only one popup at a time: nothing is shown while exiting, detached, behind the exit
        // layer, or while another popup is open.
        if (mIsExiting || isPopWindowShow() || isDetached() || isPlayExitLayerShow) {
            return;
        }
        // Stored so removeBufferingLongTime can tell whether the open popup is the buffering one
        // (type 1) and close only that one.
        this.popShowType = popType;
        boolean cancelNeeded = true;
        String message = getString(R.string.player_error);
        final String cancelText = getString(R.string.player_pop_cancel);
        String confirmText = getString(R.string.player_pop_ok);
        // Types 1 and 4 return early and never build popDialog, so only the other types reach the
        // dialog code below.
        switch (popType) {
            case 1:
                removeBufferingLongTime();
                showQualityPopup();
                return;
            case 4:
                ToastTip.showToast(getActivity(), "网络连接失败，请重试");
                return;
            // Type 5 has no break and falls through into case 3, so it gets the auth-failed
            // message plus the same timer stop and panel hide as type 3.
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
                        if (popType == 3 || popType == 5) {
                            ((DetailPageActivity) getActivity()).onErrorExit();
                        }
                    }
                });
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

    private void showBuffer(String prompt) {
        LogUtils.d(TAG, "showBuffer:" + prompt + " " + mPlaybackService);
        if (mIsExiting) {
            return;
        }
        // When offline, history is saved at most once per needAddHistory flag, and the no-network
        // dialog is shown instead of the spinner.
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
        // A user pause is not covered by the buffering spinner; only a seek during pause shows it.
        if(mIsOnPaused && !isSeeking){
            return;
        }
        if (isPopWindowShow() ) {
            return;
        }
        if(!isVideoFullScreen() && !isPlayStarted){
            videoPostUrlLayout.setVisibility(View.VISIBLE);
        }
        // Showing the spinner clears the paused state and hides the pause icon, so both never show
        // together.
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
        // The pending watchdog is removed before it is posted again, so only one 105 message is
        // queued and each call restarts the full 50 s.
        if (mHandler.hasMessages(105)) {
            mHandler.removeMessages(105);
        }
        // Watchdog for long buffering: message 105 fires 50 s after the latest showBuffer call
        // unless hideBuffer or removeBufferingLongTime cancels it first.
        mHandler.sendEmptyMessageDelayed(105, 50 * 1000);
    }

    private void hideBuffer() {
        // Cancels the buffering watchdog before hiding, so a late 105 message cannot report long
        // buffering after playback resumed.
        removeBufferingLongTime();
        try {
            if (player_buffer_layout != null && player_buffer_layout.getVisibility() == View.VISIBLE) {
                player_buffer_layout.setVisibility(View.GONE);
                player_shadow.setVisibility(View.GONE);
                // Resets the text so a later showBuffer(null) shows the default loading text, not
                // a custom prompt left from before.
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

    protected void removeBufferingLongTime() {
        if (mHandler.hasMessages(105)) {
            mHandler.removeMessages(105);
        }
        LogUtils.i(TAG,"removeBufferingLongTime : "+popShowType);
        if (isPopWindowShow() && popShowType == 1) {
            // Set before dismiss so the dismiss listener knows this close was programmatic and
            // skips its user-facing handling.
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
        if (view.getId() == R.id.videoPlayerArea) {
            if (isFullScreen) {
                playerOkHint.setVisibility(View.INVISIBLE);
                videoFocus.setVisibility(View.GONE);
            } else {
                if (hasFocus) {
                    // The OK hint appears only for actions where OK enters full screen or the
                    // no-preview purchase flow.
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
        // The root is relaid out on every focus change, including views other than the play area.
        view.getRootView().requestLayout();
        view.getRootView().invalidate();
    }

    /**
     * 查找最新的观看历史
     *
     * @return 最新记录在剧集的下标
     */
    public int getHistoryEpisode() {
        ItemEntity[] subItems = mItemEntity.getMixSubitems();
        if (historyManager == null) {
            historyManager = VodApplication.getModuleAppContext()
                    .getModuleHistoryManager();
        }
        String url = Utils.getItemUrl(mItemEntity.getPk());
        // History is looked up separately for logged-in ("yes") and anonymous ("no") users, chosen
        // by whether an auth token is present.
        String auth = Utils.isEmptyText(CysazoActivator.getInstance()
                .getAuthToken()) ? "no" : "yes";
        History mHistory = historyManager.getHistoryByUrl(url, auth);
        if (null != mHistory) {
            SmartLog.debugLog("getPlaytext",mHistory.toString());
            if (mHistory.sub_url == null || subItems == null)
                return -1;
            for (int i = 0; i < subItems.length; i++) {
                // Matching is by substring of the sub-item pk inside sub_url, and the first
                // sub-item that matches wins.
                if (mHistory.sub_url.contains(subItems[i].getPk() + ""))
                    return i;
            }
        }
        // -1 means no usable history: no record, no sub_url, no sub-items, or no sub-item matched.
        return -1;
    }

    private String getModelName() {
        // A name longer than 20 characters is cut to its first 19; one of exactly 20 is kept
        // whole. Spaces become underscores and letters are lower-cased.
        return Build.PRODUCT.length() > 20 ? Build.PRODUCT.replaceAll(" ", "_").toLowerCase()
                .substring(0, 19) : Build.PRODUCT.replaceAll(" ", "_").toLowerCase();
    }

    private String getTimeString(int position) {
        int Hours = position / (60 * 60 * 1000);
        int Minutes = position % (60 * 60 * 1000) / (60 * 1000);
        // Example: 3725000 ms gives 01:02:05. Hours are not capped at 24, so long durations just
        // show more hours.
        int Seconds = position % (60 * 1000) / 1000;
        return String.format("%1$02d:%2$02d:%3$02d", Hours, Minutes, Seconds);
    }


    public Drawable getQualityResource(ClipEntity.Quality quality) {
        // A null quality gives a transparent drawable, which clears the quality badge.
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
        // The auth-expiry subscription is ended first so its callback cannot run against a
        // fragment being torn down.
        if(mPlayAuthExpirySubscription!=null && !mPlayAuthExpirySubscription.isUnsubscribed()){
            mPlayAuthExpirySubscription.unsubscribe();
            mPlayAuthExpirySubscription=null;
        }
        // Passing false detaches the service only if this fragment is still its callback, so
        // another client bound to the same service keeps its views.
        releasePlayService(false);
        if (player_container != null) {
            player_container.setOnHoverListener(null);
            player_container.setOnClickListener(null);
            // The container is emptied and removed from its parent so the player views are not
            // kept by the hierarchy after this fragment goes.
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

    private void releasePlayService(boolean removePlayer) {
        if (mPlaybackService != null) {
            PlaybackService.ServiceCallback cb = mPlaybackService.getCallback();
            // With removePlayer true the views are detached whatever callback is set; with false,
            // a callback owned by someone else is left alone.
            if(!removePlayer && (cb == null || cb != this)) {
                return;
            }
            mPlaybackService.setCallback(null);
            mPlaybackService.setQiyiContainer(null);
        mPlaybackService.setSurfaceView(null);
            mPlaybackService.setAdSurfaceView(null);
        }
    }public boolean handleOnKey(int keycode, KeyEvent keyEvent) {
        boolean isPlayfinish = false;
        // In full screen, both key-up and key-down go to the player key handlers; otherwise only
        // the key-down of center or Enter on the focused play area is handled.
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
                        // True when there is no player yet, or the player is neither playing
                        // content nor playing an ad.
                        boolean hasHistory = mPlaybackService.getMediaPlayer() == null
                                || (mPlaybackService.getMediaPlayer() != null
                                && !mPlaybackService.getMediaPlayer().isPlaying() && !mPlaybackService.isPlayingAd());
                        // A finished video that is now idle is restarted before going full screen.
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
                        // Playback is stopped before the purchase flow opens another page.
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
                // Center or Enter on the play area is consumed for every action, including
                // Nothing.
                isPlayfinish = true;
            }
        }
        return isPlayfinish;
    }
    /**
     * Default for subclasses: null means no normal-size video rect is supplied.
     */
    protected Rect getNormalVideoRect() {
        return null;
    }

    /**
     * Default for subclasses: null means no source is supplied.
     */
    protected String getSource() {
        return null;
    }

}
