package tv.solrora.detailpage.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.dragontec.smartlog.SmartLog;
import cn.cysazo.truetime.TrueTime;
import com.squareup.picasso.Picasso;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import tv.solrora.app.ad.Advertisement;
import tv.solrora.app.core.PageIntent;
import tv.solrora.app.core.PageIntentInterface;
import tv.solrora.app.entity.ClipEntity;
import tv.solrora.app.network.SkyService;
import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.app.network.entity.PlayAuthExpiryResult;
import tv.solrora.app.widget.ModuleMessagePopWindow;
import tv.solrora.detailpage.DetailPageContract;
import tv.solrora.detailpage.R;
import tv.solrora.library.util.LogUtils;
import tv.solrora.player.gui.PlaybackService;
import tv.solrora.player.gui.PlayerMenu;
import tv.solrora.player.gui.PlayerQualityPopupWindow;
import tv.solrora.player.gui.PlayerSettingMenu;
import tv.solrora.player.listener.EpisodeOnclickListener;
import tv.solrora.player.listener.OnMenuListItemClickListener;
import tv.solrora.player.listener.SettingMenuSkipHeaderAndTrailerListener;
import tv.solrora.player.model.QuailtyEntity;
import tv.solrora.player.widget.CustomSeekBar;

/**
 * Base for detail-page video fragments. It drives the playback service, the control panels, the
 * settings menu, seeking and navigation to payment, help and play-finish pages.
 */
public abstract class BaseVideoFragment extends Fragment implements PlaybackService.Client.Callback,
        PlayerMenu.OnCreateMenuListener, Advertisement.OnPauseVideoAdListener, PlaybackService.ServiceCallback,
        EpisodeOnclickListener, OnMenuListItemClickListener, View.OnFocusChangeListener {

    private final static String TAG=BaseVideoFragment.class.getSimpleName();

    protected DetailPageContract.Presenter mPresenter;

    protected ItemEntity mItemEntity;

    protected View parentView;

    private RelativeLayout panel_layout;
    private LinearLayout player_top_panel;
    private CustomSeekBar player_seekBar;
    private PlaybackHandler mHandler;
    private Animation panelShowAnimation;
    private Animation panelHideAnimation;
    private Animation top_fly_up;
    private Animation top_fly_down;
    private PlayerSettingMenu settingMenu;
    private ModuleMessagePopWindow popDialog;
    private PlayerQualityPopupWindow qualityPopupWindow;
    private Context mContext;

    private boolean isFullScreen = false;
    private Advertisement mAdvertisement;

    /**
     * When true, the next navigation away writes a history record once and then clears this flag.
     */
    public boolean needAddHistory = false;

    protected int extraItemPk = 0;
    protected String extraSource = "";
    private boolean isTouchTracking = false;

    private boolean isSeeking = false;
    private boolean isUserSeeking = false;
    private boolean isPlayExitLayerShow;
    private boolean canShowMenuOrPanel = false;
    private boolean mIsExiting;

    public PlaybackService mPlaybackService;
    protected boolean mIsOnPaused = false;
    protected boolean isqiyi = false;
    private String contentMode = "";
    private String to = "";
    /**
     * Holds the quality whose switch waits on a purchase, set when playback rights have expired.
     */
    private ClipEntity.Quality switchingQuality = null;
    protected boolean activityHasGone = false;
    private boolean mIsClickKefu;
    private Subscription mPlayAuthExpirySubscription = null;
    private int mCurrentPosition;
    private UpdateProgressRunnable updateProgressRunnable;
    /**
     * Guards updateProgressRunnable between timerStart and timerStop.
     */
    private final Object UpdateProgressLock = new Object();

    /**
     * Decides whether the chosen quality may be played. With no usable expiry date it fetches one
     * and re-enters this method with the result. With a date it either switches quality or starts
     * a purchase.
     */
    private void checkPlayAuthExpiry(final ClipEntity.Quality quality, PlayAuthExpiryResult playAuthExpiryResult) {
        boolean needReCheck = true;
        Date date = null;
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
            // Any earlier fetch is cancelled first, so only the latest response can re-enter this
            // method and switch quality.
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
                                // Re-entry happens only for code 0 with a non-null info, so the
                                // else branch below always sees a non-null result.
                                if (playAuthExpiryResult.code == 0 && playAuthExpiryResult.info != null) {
                                    checkPlayAuthExpiry(quality, playAuthExpiryResult);
                                } else {
                                    SmartLog.errorLog(TAG, "get playauth expiry failed, msg = " + playAuthExpiryResult.msg);
                                }
                            }
                        }
                    });
        } else {
            // This branch runs only when date was parsed, so date and playAuthExpiryResult are
            // both non-null here.
            SmartLog.debugLog(TAG, "expire date = " + date);
            SmartLog.debugLog(TAG, "current date = " + TrueTime.now());
            // Compares against TrueTime.now() rather than the device clock. An expiry exactly
            // equal to now counts as expired.
            if (date.after(TrueTime.now())) {
                switchQuality(quality);
            } else {
                // For an expired right on non-live content, the current position is saved first.
                // The requested quality is kept in switchingQuality while the presenter handles
                // the purchase.
                if (mPlaybackService.getItemEntity() != null && !mPlaybackService.getItemEntity().getLiveVideo()) {
                    mPlaybackService.addHistory(mCurrentPosition, false);
                }
                switchingQuality = quality;
                mPresenter.handlePurchase(playAuthExpiryResult.info.expense, isqiyi);
            }
        }
    }

    private ImageView pauseIcon;

    private void playPauseVideo() {
        // Pause and resume are ignored while exiting, during ads, on live video, before the player
        // is prepared, or while a quality switch is in progress.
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
            // In player mode 1, pausing also requests a pause ad for the current item.
            if(mPlaybackService.getMediaPlayer().getPlayerMode()==1){
                mAdvertisement.fetchVideoStartAd(mPlaybackService.getItemEntity(), "zanting", extraSource);
            }
        } else {
            mIsOnPaused = false;
            pauseIcon.setVisibility(View.GONE);
            // On resume the player stays stopped while the exit layer is showing, but the progress
            // timer is still restarted.
            if (!isPlayExitLayerShow) {
                mPlaybackService.startPlayer();
            }
            timerStart(0);
        }
    }

    private int mSeekToPosition;
    /**
     * Type codes: 16 is payment from an ad click, 17 the help page, 18 payment for the item, 19
     * the play-finish page. Menu and panel are closed before any navigation.
     */
    private void goOtherPage(int type) {
        if (mPlaybackService == null || mPlaybackService.getItemEntity()==null||mPlaybackService.getMediaPlayer()==null) {
            LogUtils.e(TAG, "service is null when go other page");
            return;
        }
        hideMenu();
        hidePanel();
        switch (type) {
            case 16:
                // activityHasGone keeps the payment page from being opened twice. It is set only
                // after the player is stopped and the page is launched.
                if (!activityHasGone) {
                    PageIntentInterface.ProductCategory mode = PageIntentInterface.ProductCategory.item;
                    int itemPk;
                    int jump_to;
                    int cpid;
                    // Both modes use jump_to 2 and differ only in cpid: 3 for player mode 1, 2
                    // otherwise.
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
                    activityHasGone = true;
                }
                break;
            case 17:
                mIsClickKefu = true;
                // History is written at most once, because needAddHistory is cleared before the
                // write.
                if (needAddHistory) {
                    needAddHistory = false;
                    mPlaybackService.addHistory(mCurrentPosition, true);
                }
                stopPlayerForOtherPage("source");
                PageIntent page = new PageIntent();
                page.toHelpPage(getActivity());
                break;
            case 18:
                if (!activityHasGone) {
                    if (needAddHistory) {
                        needAddHistory = false;
                        mPlaybackService.addHistory(mCurrentPosition, true);
                    }
                    mPlaybackService.logExpenseVideoPreview(mCurrentPosition, "purchase");
                    mPlaybackService.logVideoExit(mCurrentPosition, "expense");
                    ItemEntity.Expense expense = mPlaybackService.getItemEntity().getExpense();
                    // Without an expense, the history write and exit logs above still happen, but
                    // no payment page opens and activityHasGone stays false.
                    if(expense != null){
                        PageIntentInterface.PaymentInfo paymentInfo = new PageIntentInterface.PaymentInfo(PageIntentInterface.ProductCategory.item,mPlaybackService.getItemEntity().getPk(),expense.getJump_to(),expense.getCpid());
                        clearRunnable();
                        mPlaybackService.stopPlayer(true);
                        new PageIntent().toPaymentForResult(getActivity(), PageIntentInterface.FromPage.unknown.toString(), paymentInfo, mPlaybackService.getItemEntity());
                        activityHasGone = true;
                    }

                }
                break;
            case 19:
                mIsClickKefu = true;
                PageIntent pageIntent = new PageIntent();
                // Progress is sent as a whole percent of the duration, e.g. position 45000 of
                // duration 90000 gives 50.
                pageIntent.toPlayFinish(this, mPlaybackService.getItemEntity().getContentModel(), extraItemPk, (int) ((double) mCurrentPosition / (double) mPlaybackService.getMediaPlayer().getDuration() * 100), mPlaybackService.hasHistory, "player", to, mItemEntity.getTitle());
                break;
        }
    }

    private void previousClick(View view) {
        if (mPlaybackService != null && (mPlaybackService.getItemEntity() != null) && !mPlaybackService.getItemEntity().getLiveVideo()) {
            // Cancels the pending panel auto-hide (107) so the panel stays up while seeking. The
            // progress timer is stopped so it does not overwrite the bar position being set.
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
                // The seek-end message 103 is re-armed on every press, so it fires only 1000 ms
                // after the last one. Calls with a null view move the bar but do not arm it.
                mHandler.sendEmptyMessageDelayed(103, 1000);
            }
        }

    }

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

    private void fastForward(int step) {
        if (mPlaybackService != null && mPlaybackService.getMediaPlayer() != null) {
            // The length comes from the seek bar max, while fastBackward reads the player
            // duration. The bar is expected to hold the clip length.
            int clipLength = player_seekBar.getMax();// 获得播放长度
            int current = player_seekBar.getProgress();
            if (current < clipLength) {
                current += step;
                if(current>clipLength){
                    // If the step overshoots the end, the position lands 3000 ms before the end
                    // instead of on it. For example, max 600000, progress 598000 and step 10000
                    // give 597000, not 608000.
                    current = clipLength - 3000 ;
                }
                player_seekBar.setProgress(current);
                mSeekToPosition = current;
                mCurrentPosition = current;
            }
        }
    }

    private void fastBackward(int step) {
        if (mPlaybackService != null && mPlaybackService.getMediaPlayer() != null) {
            int clipLength = mPlaybackService.getMediaPlayer().getDuration();// 获得播放长度
            int current = player_seekBar.getProgress();
            int low = 0;
            // At 0 only the bar is reset; mSeekToPosition and mCurrentPosition keep their values.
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




    private void createMenu() {
        if (mPlaybackService != null) {
            List<ItemEntity> list = new ArrayList<ItemEntity>();
            // Preview playback gets no episode list in the menu.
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
                        // Menu values are the quality value plus one, e.g. a quality with value 2
                        // is offered as 3.
                        quailtyEntity.setValue(quality.getValue() + 1);
                        quailtyEntities.add(quailtyEntity);
                        if (mPlaybackService.getMediaPlayer().getCurrentQuality() == quality) {
                            // The current quality is matched by identity. VIP qualities are
                            // appended after the regular ones, so the index keeps counting across
                            // both lists.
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
                // The VIP tag is shown only for pay_type 2 or 3. iqiyi content is recognised by
                // the expense cpname.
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
            mHandler.sendEmptyMessageDelayed(109, 1000);
        }
    }

    private void showMenu(int tab) {
        SmartLog.debugLog(TAG,"showMenu(type:" + tab + "), mIsExiting = " + mIsExiting + ", canShowMenuOrPanel = " + canShowMenuOrPanel);
        if(mIsExiting || !canShowMenuOrPanel || mPlaybackService == null || mPlaybackService.getMediaPlayer() == null){
            return;
        }
        // The menu is rebuilt on every show. The old one is dismissed and its queued messages
        // removed before a new one is created.
        if (settingMenu != null) {
            settingMenu.dismiss();
            settingMenu.removeAllMsg();
            settingMenu = null;
        }
        createMenu();
        if (isPanelShow()) {
            hidePanel();
        }
        // Tab 1 opens the menu directly on the quality list.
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

    public void showPannelDelayOut() {
        //根据状态判断是否能显示panel
        //若隐藏，则显示panel
        //若显示，则重置延时
        if(mIsExiting || !canShowMenuOrPanel || mPlaybackService == null || mPlaybackService.getMediaPlayer() == null || isPopWindowShow()||isMenuShow() || mPlaybackService.isPlayingAd()||!mPlaybackService.isPlayerPrepared()||!isFullScreen){
            return;
        }
        if (panel_layout.getVisibility() != View.VISIBLE) {
            // For live video only the top panel is shown, never the seek panel. In both cases the
            // panel hides itself after 5000 ms through message 107.
            if( mPlaybackService.getItemEntity() == null || !mPlaybackService.getItemEntity().getLiveVideo() ){
                panel_layout.startAnimation(panelShowAnimation);
                panel_layout.setVisibility(View.VISIBLE);
            }
            player_top_panel.startAnimation(top_fly_down);
            player_top_panel.setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(107, 5000);
        } else {
            // When the panel is already visible, the auto-hide delay is restarted instead of the
            // panel being re-shown.
            mHandler.removeMessages(107);
            mHandler.sendEmptyMessageDelayed(107, 5000);
        }
    }

    private void hidePanel() {
        if (panel_layout != null && panel_layout.getVisibility() == View.VISIBLE) {
            panel_layout.startAnimation(panelHideAnimation);
            panel_layout.setVisibility(View.GONE);
            player_top_panel.startAnimation(top_fly_up);
            player_top_panel.setVisibility(View.GONE);
            mHandler.removeMessages(107);
        }
    }

    private void hidePanelWithAnimation() {
        if (panel_layout != null && panel_layout.getVisibility() == View.VISIBLE) {
            panel_layout.startAnimation(panelHideAnimation);
            panel_layout.setVisibility(View.GONE);
            // Unlike hidePanel, the top panel is hidden here without its fly-up animation.
            player_top_panel.setVisibility(View.GONE);
            mHandler.removeMessages(107);
        }
    }

    private boolean isPanelShow() {
        return (panel_layout != null && panel_layout.getVisibility() == View.VISIBLE);
    }

    private void timerStart(int delay) {
        // Nothing runs before the player is prepared or while an ad plays. Callers may therefore
        // call this unconditionally.
        if(mPlaybackService != null && mPlaybackService.isPlayerPrepared() && !mPlaybackService.isPlayingAd()) {
            LogUtils.d(TAG, "progressTimerStart: " + delay);
            // Shares UpdateProgressLock with timerStop, so at most one progress runnable is ever
            // pending.
            synchronized (UpdateProgressLock) {
                if (mHandler != null && updateProgressRunnable != null) {
                    mHandler.removeCallbacks(updateProgressRunnable);
                    updateProgressRunnable = null;
                }
                // No update is scheduled while the user is dragging the seek bar. A delay of 0 or
                // less posts the update immediately.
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

    private void timerStop() {
        synchronized (UpdateProgressLock) {
            if (mHandler != null && updateProgressRunnable != null) {
                mHandler.removeCallbacks(updateProgressRunnable);
                updateProgressRunnable = null;
            }
        }
    }

    private boolean isPopWindowShow() {
        // Reads as (popDialog showing) or (qualityPopupWindow showing), since && binds tighter
        // than ||.
        return popDialog != null && popDialog.isShowing() || qualityPopupWindow != null && qualityPopupWindow.isShowing();
    }

}
