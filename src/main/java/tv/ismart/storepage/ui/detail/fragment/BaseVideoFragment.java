package tv.ismart.storepage.ui.detail.fragment;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import cn.com.dragontec.smartlog.SmartLog;

import tv.solrora.app.models.ShopDetailPageEntity;
import tv.ismart.storepage.R;
import tv.ismart.storepage.ui.BaseFragment;

/**
 * The store detail page's video window. Subclasses inflate parentView (with videoPlayerArea holding
 * store_video_view) and then call super.onCreateView, which plays the clip of the "data" argument.
 * The window goes full screen on OK or after two idle minutes, and back to getNormalVideoRect() on
 * back.
 */
public abstract class BaseVideoFragment extends BaseFragment implements View.OnFocusChangeListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "StoreBaseVideoFragment";
    private static final long NO_OPERATION_DELAY = 2 * 60 * 1000;

    protected View parentView;
    private View mVideoPlayerArea;
    private VideoView mVideoView;
    private String mClipUrl;
    private boolean isFullScreen = false;
    private boolean isPlayCompleted = false;
    private boolean isStoppedForOtherPage = false;
    private boolean needAddHistory = false;
    private final Handler mHandler = new Handler();
    private final Runnable mNoOperationRunnable = new Runnable() {
        @Override
        public void run() {
            // Only a clip that is playing in the small window goes full screen by itself.
            if (!isFullScreen && mVideoView != null && mVideoView.isPlaying()) {
                mVideoPlayerArea.requestFocus();
                switchFullScreenAndSize(true);
                onNoOperationEnterFullscreen();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ShopDetailPageEntity entity = (ShopDetailPageEntity) getArguments().getSerializable("data");
        mClipUrl = entity != null && entity.clip != null ? entity.clip.url : null;
        mVideoPlayerArea = parentView.findViewById(R.id.videoPlayerArea);
        mVideoPlayerArea.setOnFocusChangeListener(this);
        mVideoView = (VideoView) parentView.findViewById(R.id.store_video_view);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        startPlayer();
        return parentView;
    }

    private void startPlayer() {
        if (mClipUrl == null || mClipUrl.isEmpty()) {
            SmartLog.debugLog(TAG, "no clip to play");
            return;
        }
        isPlayCompleted = false;
        isStoppedForOtherPage = false;
        mVideoView.setVideoURI(Uri.parse(mClipUrl));
        mVideoView.start();
        startNoOperationTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from a page that stopped the clip: it plays again from the start.
        if (isStoppedForOtherPage && mVideoView != null) {
            startPlayer();
        }
    }

    @Override
    public void onPause() {
        stopNoOperationTimer();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        stopNoOperationTimer();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroyView();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        SmartLog.debugLog(TAG, "prepared " + mClipUrl);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        isPlayCompleted = true;
        stopNoOperationTimer();
        if (isFullScreen) {
            switchFullScreenAndSize(false);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        SmartLog.errorLog(TAG, "play error " + what + "/" + extra + " for " + mClipUrl);
        stopNoOperationTimer();
        // Handled: the platform's error dialog is not shown.
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            startNoOperationTimer();
        }
    }

    /**
     * Full screen fills the fragment's view; the small window takes getNormalVideoRect().
     */
    public void switchFullScreenAndSize(boolean isFullScreen) {
        if (mVideoPlayerArea == null) {
            return;
        }
        this.isFullScreen = isFullScreen;
        ViewGroup.LayoutParams lp = mVideoPlayerArea.getLayoutParams();
        if (isFullScreen) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVideoPlayerArea.setX(0);
            mVideoPlayerArea.setY(0);
            mVideoPlayerArea.bringToFront();
            mVideoPlayerArea.requestFocus();
            stopNoOperationTimer();
        } else {
            Rect rect = getNormalVideoRect();
            lp.width = rect.width();
            lp.height = rect.height();
            mVideoPlayerArea.setX(rect.left);
            mVideoPlayerArea.setY(rect.top);
            startNoOperationTimer();
        }
        mVideoPlayerArea.setLayoutParams(lp);
    }

    public boolean isVideoFullScreen() {
        return isFullScreen;
    }

    public void setNeedAddHistory(boolean needAddHistory) {
        this.needAddHistory = needAddHistory;
    }

    /**
     * Re-arms the idle timer; in full screen or after the clip ended there is none.
     */
    public void startNoOperationTimer() {
        stopNoOperationTimer();
        if (!isFullScreen && !isPlayCompleted) {
            mHandler.postDelayed(mNoOperationRunnable, NO_OPERATION_DELAY);
        }
    }

    private void stopNoOperationTimer() {
        mHandler.removeCallbacks(mNoOperationRunnable);
    }

    /**
     * OK on the focused small window goes full screen; in full screen OK pauses or resumes and the
     * other D-pad keys stay with the player. Returns whether the key was used.
     */
    public boolean handleOnKey(int keyCode, KeyEvent event) {
        boolean ok = keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER;
        if (isFullScreen) {
            if (ok && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                }
            }
            return ok || (keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        if (ok && event.getAction() == KeyEvent.ACTION_DOWN && mVideoPlayerArea != null && mVideoPlayerArea.isFocused()) {
            if (isPlayCompleted) {
                startPlayer();
            }
            switchFullScreenAndSize(true);
            return true;
        }
        return false;
    }

    /**
     * The page is closing: the clip stops.
     */
    public void onBackPressed() {
        stopPlayerForOtherPage("exit");
    }

    /**
     * Stops the clip because another page (to) takes over; it plays again when this page resumes.
     */
    public void stopPlayerForOtherPage(String to) {
        SmartLog.debugLog(TAG, "stop for " + to + " source:" + getSource() + " history:" + needAddHistory);
        stopNoOperationTimer();
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            isStoppedForOtherPage = true;
        }
    }

    /**
     * Store clips carry no advertisement: nothing is shown over them.
     */
    public void showAdvertisement(boolean isFirst) {
    }

    protected abstract Rect getNormalVideoRect();

    protected abstract String getSource();

    protected void onNoOperationEnterFullscreen() {
    }
}
