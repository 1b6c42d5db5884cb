package tv.solrora.player;

import android.content.Context;
import android.content.Intent;
import android.view.SurfaceHolder;

import com.velreren.sdk.player.IAdController;

import java.util.ArrayList;
import java.util.List;

import cn.com.dragontec.smartlog.SmartLog;
import okhttp3.HttpUrl;
import tv.solrora.account.CysazoActivator;
import tv.solrora.app.alert.AlertConstant;
import tv.solrora.app.entity.ClipEntity;
import tv.solrora.player.model.TickData;

/**
 * The app's own player (player mode 1) that the playback service hands out: one clip played
 * through SmartPlayer, its qualities and seek-bar ticks. When playback passes a floating-ad tick
 * it sends ShowPlayerFloatAdBroadcast, on which the alert service shows the player's float ad.
 */
public class CysazoPlayer {
    private static final String TAG = "CysazoPlayer";
    public static final int PLAYER_MODE_SMART = 1;
    /** Whether the last preload (start before the detail page asked to play) has completed. */
    public static boolean isPreloadCompleted;

    private final Context mContext;
    private final SmartPlayer mPlayer;
    private ClipEntity mClip;
    private final ClipEntity.Quality mQuality;
    private final List<TickData> mTickDataList = new ArrayList<>();
    private final String mElement;
    private final String mUrl;
    private int mNextFloatTick;
    private long mBufferStartTime;

    /**
     * Plays the clip's URL of the quality, one of the clip's qualities; a relative URL is on the API
     * server.
     */
    public CysazoPlayer(Context context, ClipEntity clip, ClipEntity.Quality quality, List<TickData> ticks,
                        String element) {
        this(context, HttpUrl.get(CysazoActivator.getInstance().getApiDomain()).resolve(clip.getUrl(quality)).toString(),
                quality, ticks, element);
        mClip = clip;
    }

    /**
     * A playlist (m3u8) gets its engine from a probe of the playlist; a file plays on the system
     * player.
     */
    public CysazoPlayer(Context context, String url, ClipEntity.Quality quality, List<TickData> ticks,
                        String element) {
        mContext = context;
        mQuality = quality;
        mElement = element;
        if (ticks != null) {
            mTickDataList.addAll(ticks);
        }
        mUrl = url;
        SmartPlayer.PlayerType type = url.contains(".m3u8") ? SmartPlayer.PlayerType.PlayerMedia
                : SmartPlayer.PlayerType.PlayerSystem;
        mPlayer = new SmartPlayer(type, type, SmartPlayer.PlayerType.PlayerSystem);
    }

    public SmartPlayer getSmartPlayer() {
        return mPlayer;
    }

    /**
     * Builds the engine and prepares the clip; SmartPlayer reports it prepared once it stands at
     * the start position. The listeners given to getSmartPlayer() report the rest.
     */
    public void prepare(final SurfaceHolder holder, boolean isLive, int startPosition) {
        final String[] urls = {mUrl};
        mPlayer.setOnInitCompleteListener(new SmartPlayer.OnInitCompleteListener() {
            @Override
            public void onInitComplete(SmartPlayer smartPlayer, boolean success) {
                mPlayer.createPlayer();
                mPlayer.setDisplay(holder);
                mPlayer.setDataSource(urls);
                mPlayer.prepareAsync();
            }
        });
        if (mUrl.contains(".m3u8")) {
            mPlayer.initPlayer(urls, startPosition);
        } else {
            mPlayer.initPlayer(urls, isLive, false, startPosition);
        }
        skipTicksBefore(startPosition);
    }

    public IAdController getAdController() {
        return null;
    }

    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mPlayer.getDuration();
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public void start() {
        mPlayer.start();
    }

    public void pause() {
        mPlayer.pause();
    }

    public void seekTo(int position) {
        mPlayer.seekTo(position);
        skipTicksBefore(position);
    }

    /** Ticks before the position are not announced. */
    private void skipTicksBefore(int position) {
        mNextFloatTick = 0;
        while (mNextFloatTick < mTickDataList.size() && mTickDataList.get(mNextFloatTick).getLocation() < position) {
            mNextFloatTick++;
        }
    }

    public void release() {
        mPlayer.release();
    }

    public ClipEntity.Quality getCurrentQuality() {
        return mQuality;
    }

    public List<ClipEntity.Quality> getQualities() {
        return mClip == null ? new ArrayList<ClipEntity.Quality>() : mClip.getQualities(false);
    }

    public List<ClipEntity.Quality> getVipQualities() {
        return mClip == null ? new ArrayList<ClipEntity.Quality>() : mClip.getQualities(true);
    }

    public List<TickData> getTickDataList() {
        return mTickDataList;
    }

    public int getPlayerMode() {
        return PLAYER_MODE_SMART;
    }

    public boolean playerIsSwitchingQuality() {
        return false;
    }

    /**
     * Called as playback goes on: each floating-ad tick passed (location in ms) is announced once.
     */
    public void onPosition(int position) {
        while (mNextFloatTick < mTickDataList.size() && mTickDataList.get(mNextFloatTick).getLocation() <= position) {
            TickData tick = mTickDataList.get(mNextFloatTick++);
            if (tick.getType() == TickData.TickType.FLOATING) {
                Intent intent = new Intent(AlertConstant.ShowPlayerFloatAdBroadcast);
                intent.putExtra(AlertConstant.ShowPlayerTimeKey, (long) tick.getLocation());
                intent.putExtra(AlertConstant.ShowPlayerElementKey, mElement);
                mContext.sendBroadcast(intent);
            }
        }
    }

    /** Jumps over the opening when playback is still before its end tick. */
    public void skipHeaderTrailerAction() {
        for (TickData tick : mTickDataList) {
            if (tick.getType() == TickData.TickType.OPENING && getCurrentPosition() < tick.getLocation()) {
                seekTo((int) tick.getLocation());
            }
        }
    }

    public void setLogBufferStartTime() {
        mBufferStartTime = System.currentTimeMillis();
    }

    public void logAdExit() {
        SmartLog.infoLog(TAG, "ad exit");
    }

    public void logExpenseAdClick() {
        SmartLog.infoLog(TAG, "expense ad click");
    }

    public void logPreloadEnd() {
        SmartLog.infoLog(TAG, "preload end, buffering since " + mBufferStartTime);
    }
}
