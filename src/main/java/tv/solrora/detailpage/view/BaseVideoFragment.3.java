package tv.solrora.detailpage.view;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dragontec.smartlog.SmartLog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import java.util.List;
import tv.solrora.app.BaseActivity;
import tv.solrora.app.ad.Advertisement;
import tv.solrora.app.entity.ClipEntity;
import tv.solrora.app.network.entity.AdElementEntity;
import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.app.network.entity.SpotAdElementEntity;
import tv.solrora.app.widget.RecyclerImageView;
import tv.solrora.detailpage.DetailPageContract;
import tv.solrora.detailpage.R;
import tv.solrora.library.exception.ExceptionUtils;
import tv.solrora.library.util.LogUtils;
import tv.solrora.app.util.NetworkUtils;
import tv.solrora.player.gui.PlaybackService;
import tv.solrora.player.gui.PlayerMenu;
import tv.solrora.player.listener.EpisodeOnclickListener;
import tv.solrora.player.listener.OnMenuListItemClickListener;
import tv.solrora.player.widget.AdImageDialog;
import tv.solrora.player.widget.AspectRatioFrameLayout;
import tv.solrora.player.widget.CustomSeekBar;

/**
 * Abstract detail-page fragment that drives the embedded player and its ad, menu and panel
 * overlays through the PlaybackService callbacks it implements.
 */
public abstract class BaseVideoFragment extends Fragment implements PlaybackService.Client.Callback, PlayerMenu.OnCreateMenuListener, Advertisement.OnPauseVideoAdListener, PlaybackService.ServiceCallback, EpisodeOnclickListener, OnMenuListItemClickListener, View.OnFocusChangeListener {

    private static final String TAG = BaseVideoFragment.class.getSimpleName();
    public PlaybackService mPlaybackService;

    private Context mContext;
    private FrameLayout player_container;
    private SurfaceView player_surface;
    private AspectRatioFrameLayout ad_player_surface_container;
    private SurfaceView ad_player_surface;
    private LinearLayout player_top_panel;
    private TextView player_timer, player_quality, player_title;
    private CustomSeekBar player_seekBar;
    private View ad_vip_layout;
    private TextView ad_count_text;
    private TextView ad_vip_text;
    private RecyclerImageView player_logo_image;
    private boolean isFullScreen = false;
    private ListView player_menu;
    private AdImageDialog adImageDialog;
    private LinearLayout player_buffer_layout;
    private TextView player_buffer_text;
    private RecyclerImageView player_buffer_img;
    protected ItemEntity mItemEntity;
    private RecyclerImageView player_previous, player_forward, player_start;
    private int mCurrentPosition;
    private PlaybackHandler mHandler;
    private boolean mIsExiting;
    private AnimationDrawable animationDrawable;
    private int extraSubItemPk = 0;
    private boolean isSeeking = false;
    private boolean isUserSeeking = false;
    private boolean canShowMenuOrPanel = false;
    private RecyclerImageView player_shadow;
    private TextView playerOkHint;
    private View parent, mVideoPlayerAreaPlaceHolder;
    private ImageView pauseIcon;
    protected View videoFocus;
    protected DetailPageContract.Presenter mPresenter;
    private RelativeLayout panel_layout;
    private ClipEntity.Quality switchingQuality = null;//用以标记将要切换到的清晰度,用于付费校验
    private RecyclerImageView videoPostUrl;
    private FrameLayout videoPostUrlLayout;
    private TextView playCompleteTextView;
    private FrameLayout playCompleteLayout;
    /**
     * Index of the ad whose monitor URLs are reported next; sendAdlog advances it, and the end of
     * an ad sequence resets it to 0.
     */
    int AdIndex = 0;
    private RelativeLayout mVideoPlayerArea;

    @Override
    public void tipsToShowMiddleAd(boolean endless) {
        if (!endless) {
            canShowMenuOrPanel = false;
            hidePanel();
            hideMenu();
        } else {
            canShowMenuOrPanel = true;
        }
    }

    /**
     * Always returns false, so key events on ad_vip_text keep their default handling.
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            return false;
        }
    };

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
        // Puts the ad SurfaceView above player_surface in the same window, so the ad is drawn over
        // the main video.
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

        // The cast holds only while R.drawable.module_loading is an animation drawable; any other
        // background throws ClassCastException.
        animationDrawable = (AnimationDrawable) player_buffer_img
                .getBackground();

        // The focus frame extends focusExpand past the video on every side. A 100 px wide video
        // with an expand of 10 gets a 120 px frame whose left margin is videoRect.left - 10.
        int focusExpand = getResources().getDimensionPixelSize(R.dimen.product_focus_expand);
        videoFocus.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.detail_video_width) + focusExpand * 2;
        videoFocus.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.detail_video_height) + focusExpand * 2;
        Rect videoRect = getNormalVideoRect();
        ((RelativeLayout.LayoutParams) videoFocus.getLayoutParams()).leftMargin = videoRect.left - focusExpand;
        ((RelativeLayout.LayoutParams) videoFocus.getLayoutParams()).topMargin = videoRect.top - focusExpand;
        setDefaultOkHint();
        mVideoPlayerArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the focus setup runs once, after the first layout pass, and not
                // on every later layout.
                mVideoPlayerArea.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mVideoPlayerArea.setFocusable(true);
                mVideoPlayerArea.setFocusableInTouchMode(true);
                mVideoPlayerArea.requestFocus();
            }
        });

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
        // The poster skips the memory cache on both read and write. With no URL, or when loading
        // fails, the preview drawable is shown.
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

    protected void setDefaultOkHint() {
        playerOkHint.setText(R.string.ok_hint);
        String textOrigin = playerOkHint.getText().toString();
        SpannableString spannableString = new SpannableString(textOrigin);
        // R.string.ok_hint must contain "OK键". Otherwise indexOf gives -1 and setSpan throws.
        int start = textOrigin.indexOf("OK键");
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color._fb8e0e)), start, start + "OK键".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        playerOkHint.setText(spannableString);
    }

    @Override
    public void loadPauseAd(List<AdElementEntity> ad) {
        if (ad != null && !ad.isEmpty() && !mIsExiting) {
            // && binds before ||, so the pause ad opens only in full screen, and only when the
            // player is missing or not playing.
            if (mPlaybackService.getMediaPlayer() != null && mPlaybackService.getMediaPlayer().isPlaying() || !isFullScreen) {
                LogUtils.i(TAG, "Show pause ad isFullScreen:" + isFullScreen);
            } else {
                LogUtils.i(TAG, "Show pause ad.");
                adImageDialog = new AdImageDialog(getActivity(),
                        R.style.PauseAdDialog, ad);
                // show() can throw BadTokenException when the activity window is no longer valid;
                // the error is reported instead of crashing.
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
        // Without a service, player or item the click is not consumed.
        if (mPlaybackService == null || mPlaybackService.getMediaPlayer() == null || mPlaybackService.getItemEntity() == null) {
            return false;
        }
        // Menu codes: 1 to 8 pick a quality, above 100 is a sub-item pk, 20 opens another page,
        // and 30 restarts. Any other value is not consumed.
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
            // Codes are one-based against getQuality, so code 3 selects index 2.
            ClipEntity.Quality clickQuality = ClipEntity.Quality.getQuality(quality - 1);
            if (clickQuality == null || clickQuality == mPlaybackService.getMediaPlayer().getCurrentQuality()) {
                return false;
            }
            // Only a quality in the player's VIP list needs a check; any other quality switches
            // straight away.
            if (mPlaybackService.getMediaPlayer() != null && mPlaybackService.getItemEntity() != null && mPlaybackService.getMediaPlayer().getVipQualities() != null && !mPlaybackService.getMediaPlayer().getVipQualities().isEmpty() && mPlaybackService.getMediaPlayer().getVipQualities().contains(clickQuality)) {
                boolean isVip = mPlaybackService.getItemEntity().getExpense() != null;
                if (isVip) {//check remain time
                    // With no remaining days, the current position is saved (except for live
                    // video) and the wanted quality is kept before the purchase flow starts.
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
            // Above 100, the code is the sub-item pk itself.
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
            // When no sub-item has this pk, the click is not consumed.
            ItemEntity[] subItems = mPlaybackService.getItemEntity().getMixSubitems();
            for (ItemEntity subItem : subItems) {
                if (subItem.getPk() == pk) {
                    // The exit is logged and the timer stopped now. The switch itself runs 400 ms
                    // later on a Handler bound to the calling thread's looper.
                    mPlaybackService.logVideoExit(mCurrentPosition, "next");
                    timerStop();
                    final ItemEntity subItemDelay = subItem;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ItemEntity.Clip clip = subItemDelay.getClip();
                            mPlaybackService.getItemEntity().setTitle(subItemDelay.getTitle());
                            mPlaybackService.getItemEntity().setClip(clip);
                            player_logo_image.setVisibility(View.GONE);
                            clearRunnable();

                            // The old clip is stopped before switchTelevision starts the new one.
                            mPlaybackService.stopPlayer(false);
                            showBuffer("即将放映：" + mPlaybackService.getItemEntity().getTitle());
                            updateTitle(subItemDelay.getTitle());
                            extraSubItemPk = subItemDelay.getPk();
                            // switchTelevision still receives the position reached in the episode
                            // being left; it is reset to 0 only afterwards.
                            mPlaybackService.switchTelevision(mCurrentPosition, subItemDelay.getPk(), clip.getUrl());
                            mCurrentPosition = 0;
                        }
                    }, 400);
                    return true;
                }
            }
            return false;
        } else if (quality == 20) {
            // The position is captured before the timer stops and the page changes.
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
            // Marks a seek the user did not start. Progress, position and player all go back to 0
            // together.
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
        // Nothing changes until the player is prepared.
        if (isPrepared()){
            if (isAdvertisement) {
                actionVideoStarted();
                canShowMenuOrPanel = false;//在广告期间,不能显示菜单,面板.直到中贴返回
                player_shadow.setVisibility(View.GONE);
                hideBuffer();
                ad_vip_layout.setVisibility(View.VISIBLE);
                if (isVideoFullScreen()) {
                    playerOkHint.setVisibility(View.INVISIBLE);
                    // Focus moves to the VIP text only if the player area or its parent held it,
                    // so focus elsewhere on the page is kept.
                    if (mVideoPlayerArea.isFocused()||parent.isFocused()){
                        ad_vip_text.setFocusable(true);
                        ad_vip_text.requestFocus();
                    }
                    mVideoPlayerArea.setFocusable(false);
                } else {
                    // In the small window the player area keeps focus, and the OK hint follows it.
                    ad_vip_text.setFocusable(false);
                    mVideoPlayerArea.setFocusable(true);
                    if (mVideoPlayerArea.isFocused()) {
                        playerOkHint.setVisibility(View.VISIBLE);
                    } else {
                        playerOkHint.setVisibility(View.INVISIBLE);
                    }
                }
                if (mPlaybackService != null && mPlaybackService.getMediaPlayer() != null) {
                    // Countdown in whole seconds. Integer division truncates, so 15500 ms gives
                    // 15.
                    mAdCount = mPlaybackService.getAdCountDownTime() / 1000;
                }
                mHandler.sendEmptyMessage(104);
            } else {
                ad_vip_layout.setVisibility(View.GONE);
                mVideoPlayerArea.setFocusable(true);
                // Focus is moved back to the player area before ad_vip_text loses focusability,
                // since a focused view made unfocusable drops its focus.
                if (ad_vip_text.isFocused()) {
                    mVideoPlayerArea.requestFocus();
                    if (!isFullScreen) {
                        playerOkHint.setVisibility(View.VISIBLE);
                    }
                }
                ad_vip_text.setFocusable(false);
                SmartLog.infoLog("AdeverSende", "play ad!!!");
                mAdCount = 0;
                mHandler.removeMessages(104);
                // The next ad sequence reports monitors from its first ad again.
                AdIndex = 0;
            }
        }

    }

    @Override
    public void sendSpotAdLog(SpotAdElementEntity entity) {
        if (entity == null || entity.ads == null || entity.ads.isEmpty()) {
            return;
        }
        // Reports the ad at AdIndex without advancing it.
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
        // Past the last ad nothing is sent. An empty list gives size - 1 = -1, so the call returns
        // then too.
        if (AdIndex > adlist.size() - 1) {
            return;
        }
        int mSize = adlist.get(AdIndex).getMonitor().size();
        for (int j = 0; j < mSize; j++) {
            SmartLog.infoLog("adverSendLog", "ADIndex: " + AdIndex);
            SmartLog.infoLog("adverSendLog", adlist.get(AdIndex).getMonitor().get(j).getMonitor_url());
            repostAdLog(adlist.get(AdIndex).getMonitor().get(j).getMonitor_url());
        }
        // Each call reports the next ad. With 3 ads, calls one to three report ads 0 to 2, and a
        // fourth call returns.
        AdIndex++;
    }
}
