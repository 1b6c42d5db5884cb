package tv.solrora.detailpage.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dragontec.smartlog.SmartLog;
import com.squareup.picasso.Picasso;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import tv.solrora.app.BaseActivity;
import tv.solrora.app.ad.Advertisement;
import tv.solrora.app.alert.AlertConstant;
import tv.solrora.app.entity.ClipEntity;
import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.detailpage.R;
import tv.solrora.library.util.LogUtils;
import tv.solrora.player.gui.PlaybackService;
import tv.solrora.player.gui.PlayerMenu;
import tv.solrora.player.gui.PlayerQualityPopupWindow;
import tv.solrora.player.gui.PlayerQualitySwitchedPopup;
import tv.solrora.player.listener.EpisodeOnclickListener;
import tv.solrora.player.listener.OnMenuListItemClickListener;
import tv.solrora.player.widget.AdImageDialog;

public abstract class BaseVideoFragment extends Fragment  implements PlaybackService.Client.Callback,
        PlayerMenu.OnCreateMenuListener, Advertisement.OnPauseVideoAdListener,
        PlaybackService.ServiceCallback,
        EpisodeOnclickListener,OnMenuListItemClickListener, View.OnFocusChangeListener{

    private static final String TAG = BaseVideoFragment.class.getSimpleName();
	private boolean isFullScreen = false;
	protected boolean isPlayCompleted = false;
    private boolean isPlayStarted = false;
	public boolean needAddHistory=false;
	private RelativeLayout mVideoPlayerArea;
	private View mVideoPlayerAreaPlaceHolder;
	private Subscription checkVideoViewFullVisibilitySubsc;
	protected ItemEntity mItemEntity;
	private int extraSubItemPk = 0;
	private boolean isSeeking = false;
    private boolean isUserSeeking = false;
    public PlaybackService mPlaybackService;
    private boolean closePopup = false;
    protected Rect fullScreenRect = null;
    protected View videoFocus;
    private RecyclerImageView player_shadow;
    protected int currentEpisode = 0;
    private boolean isPlayExitLayerShow = false;// 判断是否有加入历史的统计量
    private boolean enterFullScreenByBtn = false;
    private AdImageDialog adImageDialog;
    private boolean isErrorPopUp;
    private Context mContext;
    private int mCurrentPosition;
    private PlaybackHandler mHandler;
    private boolean mIsExiting;
    private ImageView pauseIcon;
    private FrameLayout playCompleteLayout;
    private TextView playCompleteTextView;
    private TextView playerOkHint;
    private FrameLayout player_container;
    private SurfaceView player_surface;
    private PlayerQualityPopupWindow qualityPopupWindow;
    private boolean lastVideoIsFullInScreen = true;
    protected PlayAreaClickAction playAreaClickAction = PlayAreaClickAction.EnterFullScreen;
    /**
     * With 0, the first switch always passes the 300 ms check.
     */
    private long lastSwitchScreenSizeTime = 0L;

    //和广告相关
    private View ad_vip_layout;
    private boolean isClickBufferLong;
    private TextView ad_vip_text;

	/**
     * 播放器全屏、小屏切换
     * @param isFullScreen    是否要全屏显示
     * @param enterFullScreenByBtn 是否由全屏按钮进入全屏
     */
 	public synchronized void switchFullScreenAndSize(boolean isFullScreen, boolean enterFullScreenByBtn) {
        long current = System.currentTimeMillis();
        // Calls less than 300 ms after the last accepted switch are dropped without changing any
        // state. The timestamp only moves on an accepted call, so a burst of calls every 200 ms
        // lets only every second one through.
        if (current - lastSwitchScreenSizeTime < 300){
            SmartLog.debugLog(TAG, "switch too fast");
            return;
        }else{
            lastSwitchScreenSizeTime = current;
        }
        boolean needRequestFocus;
        // Focus is only moved when the mode actually changes. Repeating the current mode leaves
        // focus where it is.
        if (this.isFullScreen == isFullScreen) {
            needRequestFocus = false;
        }else{
            needRequestFocus = true;
        }
 		this.isFullScreen = isFullScreen;
        Rect rect = null;
        if (isFullScreen) {//全屏
            Picasso.with(mContext).load(R.drawable.film_detail_video_fullscreen_play_btn).into(pauseIcon);
            if (ad_vip_layout.getVisibility() == View.VISIBLE){
                ad_vip_text.setFocusable(true);
            }else{
                ad_vip_text.setFocusable(false);
            }
            // The buffer view is shown when there is no player yet, or when the player is not
            // playing, not showing an ad and not prepared.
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
            if (!isPlayCompleted){
                startNoOperationTimer();
            }
            if(adImageDialog != null && adImageDialog.isShowing()){
                adImageDialog.dismiss();
            }
            rect = getNormalVideoRect();
        }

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
        // fullScreenRect starts as null. While it is null, the full-screen branch leaves the
        // layout params unchanged.
        if (rect != null){
            RelativeLayout.LayoutParams videolp = (RelativeLayout.LayoutParams) mVideoPlayerArea.getLayoutParams();
            videolp.width = rect.width();
            videolp.height = rect.height();
            videolp.leftMargin = rect.left;
            videolp.topMargin = rect.top;
            mVideoPlayerArea.setLayoutParams(videolp);
        }


        if (isFullScreen){
            // This 1 ms animation ends at alpha 1. That undoes the alpha 0 set by
            // onScrollViewMoved while the page was scrolled.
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
            if (lastVideoIsFullInScreen){
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mVideoPlayerArea, View.ALPHA, .9f, 1f);
                objectAnimator.setDuration(1);
                objectAnimator.start();
            }
            if (isPlayCompleted){
                playCompleteLayout.setVisibility(View.VISIBLE);// 回到小屏时 让播放完毕的遮罩显示
            }
            if (isPlayStarted){
                videoPostUrlLayout.setVisibility(View.INVISIBLE);// 全屏在回小屏时 如果视频已经播放 那么视频云推荐暂不显示
            }else {
                videoPostUrlLayout.setVisibility(View.VISIBLE);// 全屏在回小屏时 如果视频没有开始播放那么直接显示
            }
        }
 		checkArrowBtn();
 		// Kept until the next switch so that leaving full screen can return focus to the button
 		// that opened it.
 		this.enterFullScreenByBtn = enterFullScreenByBtn;
        if (getActivity() != null && getActivity() instanceof DetailPageActivity){
            ((DetailPageActivity)getActivity()).isInPlay = isFullScreen;
            if (!isFullScreen)
                ((DetailPageActivity) getActivity()).checkUpdateDialog();
        }
 	}

    /**
     * mIsExiting is set first so that a quality popup dismissed during teardown does not switch
     * quality. The exit is logged with the last position before the player stops.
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

    private FrameLayout videoPostUrlLayout;


    private void actionVideoStarted() {
        isPlayStarted = true;
        isPlayCompleted = false;
        // Every start allows one history record on back press.
        needAddHistory = true;
        playAreaClickAction = PlayAreaClickAction.EnterFullScreen;

        if (!isFullScreen && mVideoPlayerArea.hasFocus()) {
            playerOkHint.setVisibility(View.VISIBLE);
        }
        videoPostUrlLayout.setVisibility(View.INVISIBLE);// 视频起播让云推荐布局暂不显示
    }

    private void actionVideoPlayCompleted() {
        isPlayCompleted = true;
        if (!isVideoFullScreen()) {
            playCompleteLayout.setVisibility(View.VISIBLE);
        }
        stopNoOperationTimer();
    }

    private void actionVideoPlayStart(){
        setDefaultOkHint();
        ad_vip_layout.setVisibility(View.GONE);
        playAreaClickAction = PlayAreaClickAction.EnterFullScreen;
        playCompleteLayout.setVisibility(View.INVISIBLE);
        pauseIcon.setVisibility(View.GONE);
        startNoOperationTimer();
    }

 	public enum PlayAreaClickAction{
 		EnterFullScreen,//进入全屏
		Replay, // 重新播放
		Buy, // 去购买
		NoPreview, // 预览播放结束  单片
		Nothing; // 无任何事件  剧集最后一集无跳转
 		
 		/**
 		 * Looks up a value by ordinal, and any ordinal outside the range falls back to
 		 * EnterFullScreen. For example, 1 gives Replay and 7 gives EnterFullScreen.
 		 */
 		public static PlayAreaClickAction valueOf(int flag){
 			for(PlayAreaClickAction action:PlayAreaClickAction.values()){
 				if(action.ordinal() == flag){
 					return action;
 				}
 			}
 			return PlayAreaClickAction.EnterFullScreen;
 		}
 	}
    
    /**
     * 让播放器区域（或广告VIP按钮）获取焦点
     */
    protected void requestVideoFocus() {
        // ad_vip_text is only made focusable in full screen while ad_vip_layout is visible, so in
        // small screen this always focuses the player area.
        if(ad_vip_text.isFocusable()){
            ad_vip_text.requestFocus();
        }else {
            mVideoPlayerArea.setFocusable(true);
            mVideoPlayerArea.requestFocus();
        }
    }

    /**
     * Re-arms a single 2 * 60 * 1000 = 120000 ms timer. Any pending run is removed before posting
     * again, so only one is queued. In full screen or after completion the timer is cancelled
     * instead. Nothing is posted while mHandler is null.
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

    private NoOperationRunnable mNoOperationRunnable = null;

    private class NoOperationRunnable implements Runnable {
        @Override
        public void run(){
            // Removing itself keeps a copy posted elsewhere from firing a second time.
            if (mHandler != null) {
                mHandler.removeCallbacks(this);
            }
            // Full screen is only entered while the player is playing, paused (mIsOnPaused) or
            // showing an ad. A run in any other state does nothing and is not rescheduled.
            if((mPlaybackService.getMediaPlayer() != null && mPlaybackService.getMediaPlayer().isPlaying()) || mIsOnPaused || mPlaybackService.isPlayingAd()){
                requestVideoFocus();
                // Passing false means that returning to small screen focuses the player area, not
                // the full-screen button.
                switchFullScreenAndSize(true, false);
                onNoOperationEnterFullscreen();
            }
        }
    }

    protected void onNoOperationEnterFullscreen(){

    }

    /**
     * Ignores a missing sub-item list, the current position and positions past the end of the
     * list.
     */
    protected void switchEpisodeData(int position){
        if(mItemEntity.getMixSubitems() != null && currentEpisode != position && position < mItemEntity.getMixSubitems().length){
            currentEpisode = position;
            extraSubItemPk = mItemEntity.getMixSubitems()[position].getPk();
        }
    }

    /**
     * Marks playback as completed with the Buy click action, and hides the OK hint and the
     * controls.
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
     * The previous clip's exit is logged as "gather" before the next episode starts.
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
        // The view counts as fully visible when every edge of the local visible rect is within 10
        // px of the drawing rect. For example, a top clipped by 8 px still counts as visible,
        // while 11 px does not.
        Rect rect = new Rect();
        mVideoPlayerAreaPlaceHolder.getGlobalVisibleRect(rect);
        Rect rect3=new Rect();
        mVideoPlayerAreaPlaceHolder.getDrawingRect(rect3);
        Rect rect4 = new Rect();
        mVideoPlayerAreaPlaceHolder.getLocalVisibleRect(rect4);
        return Math.abs(rect4.top - rect3.top) <= 10 && Math.abs(rect4.bottom - rect3.bottom) <= 10 && Math.abs(rect4.left - rect3.left) <= 10 && Math.abs(rect4.right - rect3.right) <= 10;
    }


    private boolean autoPause = false;
    /**
     * Playback is paused only when the player has become not fully visible while playing non-ad
     * content. It resumes only if this method did the pausing and introduce_scrollview is not
     * visible. Each transition restarts the poll. lastVideoIsFullInScreen changes only on these
     * transitions.
     */
    private void onVideoViewFullVisibility(boolean isFullVisibility) {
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
            stopNoOperationTimer();
            autoPause = true;
            mPlaybackService.pausePlayer();
            checkVideoViewFullVisibility();
            lastVideoIsFullInScreen = isFullVisibility;
        }
    }

    /**
     * A status of true is treated as the player being hidden.
     */
    protected void onIntroduceFullLayoutChanged(boolean status){
        onVideoViewFullVisibility(!status);
    }

    public int getCurrentEpisode(){
        return currentEpisode;
    }

    /**
     * The reference is cleared so that a later call does not remove a runnable that has already
     * been replaced.
     */
    private void clearRunnable() {
        if (mHandler != null && mPrepareRunnable != null){
            mHandler.removeCallbacks(mPrepareRunnable);
            mPrepareRunnable = null;
        }
    }

    /**
     * At scrollY 0 the player returns to the placeholder's offset, and after 50 ms it becomes
     * visible and clickable again. Any other value moves it by scrollY, makes it transparent and
     * disables clicks on it and on its surface.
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

    private PrepareRunnable mPrepareRunnable;

    /**
     * Offers the quality one index before the current one. The lists are matched by identity, not
     * equals. If the current quality is first in the VIP list, the last normal quality is offered.
     * Otherwise the normal list is searched. For example, normal [A, B, C] with current C offers
     * B, and current A offers nothing.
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
                    qualityPopupWindow.setCountdown(9);
                    final ClipEntity.Quality finalNext_quality = next_quality;
                    qualityPopupWindow.setOnPopupWindowDismissListener(new PlayerQualityPopupWindow.OnPopupWindowDismissListener() {
                        @Override
                        public void onDismiss(PlayerQualityPopupWindow.ButtonIndex selectedButton) {
                            // closePopup is a one-shot flag that suppresses a single dismissal and
                            // is then reset.
                            if  (mPlaybackService == null || mIsExiting || isErrorPopUp) {
                                return;
                            }
                            if(closePopup) {
                                closePopup = false;
                                return;
                            }
                            // This is set even when the player is not prepared and the switch is
                            // skipped.
                            isClickBufferLong = true;
                            if (!mPlaybackService.isPlayerPrepared()) {
                                LogUtils.e(TAG, "Player has not prepared");
                                return;
                            }
                            switch (selectedButton) {
                                case Confirm:
                                    // Only switches confirmed here show the switched popup. The
                                    // flag is consumed in onQualitySwitched.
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
                    qualityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // The reference is dropped on dismiss so that no stale popup is
                            // reused.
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

    private PlayerQualitySwitchedPopup switchedPopup;
    private boolean needShowQualitySwitched = false;

    @Override
    public void onQualitySwitched(ClipEntity.Quality quality) {
        // A one-shot flag, so switches not started from the quality popup show nothing.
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
    }


}
