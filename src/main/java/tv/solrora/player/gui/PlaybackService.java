/*
 * Runs playback of one item at a time for a bound activity. preparePlayer fetches the item and, on
 * an io thread, its play check and ad lists; play() then picks the clip and the history position
 * on the main thread. playClip fetches the clip data and builds a CysazoPlayer, whose prepared
 * event plays the pre-roll ads before the clip starts. mSubscription holds the running request so
 * that stopPlayer can cancel it. A Handler polls the position while the clip plays, to end
 * previews and announce ad ticks.
 */
package tv.solrora.player.gui;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.view.SurfaceView;
import android.widget.FrameLayout;



import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.com.dragontec.smartlog.SmartLog;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import tv.solrora.account.CysazoActivator;
import tv.solrora.account.CysazoPlatform;
import tv.solrora.app.VodApplication;
import tv.solrora.app.ad.Advertisement;
import tv.solrora.app.entity.ClipEntity;
import tv.solrora.app.entity.History;
import tv.solrora.app.network.SkyService;
import tv.solrora.app.network.entity.ItemEntity;
import tv.solrora.app.network.entity.SpotAdElementEntity;
import tv.solrora.app.util.Utils;
import tv.solrora.player.CysazoPlayer;
import tv.solrora.player.R;
import tv.solrora.player.SmartPlayer;
import tv.solrora.player.model.TickData;

/**
 * Plays an item's clip for the detail page: fetches the item, checks that a paid item may be
 * played, plays the pre-roll ads of the ad server ("qiantiepian") first, then the clip from the
 * watch-history position, reporting each step to its ServiceCallback. Bound through Client.
 */
public class PlaybackService extends Service {
    private static final String TAG = "PlaybackService";
    /** Fast seeking (the held key steps on) is used; true would seek once per key. */
    public static final boolean NEED_OLD_SEEK = false;
    /** The seek step of one key press, in ms. */
    public static final int SHORT_STEP = 10000;
    /**
     * Floating-ad ticks and the end of a preview are noticed at most this many milliseconds after
     * they pass.
     */
    private static final int POSITION_INTERVAL = 500;

    /**
     * The args sent with a status depend on the status: the Throwable for RESPONSE_ERROR, a
     * what/extra string for ERROR, and a Boolean preview flag for COMPLETED. Every other status
     * this service reports is sent with null.
     */
    public enum PlayerStatus {
        CREATING, START, PLAY, PAUSE, SEEK_COMPLETED, COMPLETED, CONTINUE_BUFFERING, ERROR, AUTH_FAILED,
        NO_PREVIEW, NO_URL, RESPONSE_ERROR, S3DEVICE_VIDEO_SIZE
    }

    /**
     * Set through setCallback. Every call into it is skipped while it is null.
     */
    public interface ServiceCallback {
        void updatePlayerStatus(PlayerStatus status, Object args);

        boolean isPrepared();

        void showBuffering(boolean display);

        void onBufferUpdate(long value);

        void prepareForSpotAdStart();

        void onSpotAdStart(boolean isTrailer);

        void onStopAdEnd(boolean isTrailer);

        void tipsToShowMiddleAd(boolean endless);

        void showAdvertisement(boolean isAdvertisement);

        void sendAdlog(List<tv.solrora.app.network.entity.AdElementEntity> adlist);

        void sendSpotAdLog(SpotAdElementEntity entity);

        void onQualitySwitched(ClipEntity.Quality quality);

        void showWillSwitchQuality(ClipEntity.Quality quality);
    }

    /** Binds an activity to the service. */
    public static class Client {
        private Activity mActivity;
        private Callback mCallback;
        private boolean mBound;

        public interface Callback {
            void onConnected(PlaybackService service);

            void onDisconnected();
        }

        /**
         * Hands the service to the callback once bound. The cast relies on onBind returning a
         * LocalBinder to this same process.
         */
        private final ServiceConnection mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (mCallback != null) {
                    mCallback.onConnected(((LocalBinder) binder).getService());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (mCallback != null) {
                    mCallback.onDisconnected();
                }
            }
        };

        public Client(Activity activity, Callback callback) {
            mActivity = activity;
            mCallback = callback;
        }

        /**
         * mBound records whether bindService succeeded, so disconnect unbinds only a binding that
         * exists. unbindService on an unregistered connection throws.
         */
        public void connect() {
            mBound = mActivity.bindService(new Intent(mActivity, PlaybackService.class), mConnection,
                    Context.BIND_AUTO_CREATE);
        }

        public void disconnect() {
            // Cleared before unbinding, so a second disconnect does nothing.
            if (mBound) {
                mBound = false;
                mActivity.unbindService(mConnection);
            }
        }

        /**
         * Drops the callback so that later connect or disconnect events reach nobody. The binding
         * itself stays until disconnect.
         */
        public void reset() {
            mCallback = null;
        }
    }

    private class LocalBinder extends Binder {
        PlaybackService getService() {
            return PlaybackService.this;
        }
    }

    /**
     * Set by play() from the watch history and by addHistory. It is public so the page can read
     * it.
     */
    public boolean hasHistory;

    /**
     * A Service is created on the main thread, so this Handler and mPositionRunnable run there.
     */
    private final Handler mHandler = new Handler();
    private ServiceCallback mCallback;
    private SurfaceView mSurfaceView;
    private SurfaceView mAdSurfaceView;
    private ItemEntity mItemEntity;
    private int mItemPk;
    private int mSubItemPk;
    private int mRemainDay;
    private int mStartPosition;
    /**
     * Null until playClip(Quality) builds it, and null again after stopPlayer.
     */
    private CysazoPlayer mMediaPlayer;
    /**
     * Player of the current pre-roll ad. A new one is built for each ad and released before the
     * next.
     */
    private SmartPlayer mAdPlayer;
    /**
     * Index of the ad now playing, read by getAdCountDownTime.
     */
    private int mSpotAdIndex;
    /**
     * Replaced by the list that preparePlayer fetched, and emptied once the last ad ends. A later
     * prepare, such as after switchQuality, then starts the clip without the ads.
     */
    private List<SpotAdElementEntity.Ad> mSpotAds = new ArrayList<>();
    private List<TickData> mTicks = new ArrayList<>();
    private ClipEntity mClip;
    private ClipEntity.Quality mQuality;
    /**
     * True from the clip's prepared event until stopPlayer. startPlayer and pausePlayer do nothing
     * while it is false.
     */
    private boolean mPrepared;
    /**
     * True while the pre-roll ads play, and startPlayer refuses to start the clip during that
     * time.
     */
    private boolean mPlayingAd;
    /**
     * Stored for the page and read back by it. This class does not act on it.
     */
    private boolean mSkipHeaderAndTrailer;
    private Subscription mSubscription;

    /**
     * Reposts itself every POSITION_INTERVAL while a prepared player exists. It ends after a
     * preview ends, or at its next run once stopPlayer has cleared the player. Pausing does not
     * stop it.
     */
    private final Runnable mPositionRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mPrepared) {
                // The preview length is in seconds and the position in ms, so a preview_length of
                // 360 stops playback at 360000 ms.
                int position = mMediaPlayer.getCurrentPosition();
                // A preview ends at its length (the fragment then offers to buy); the rest of the clip is not played.
                if (isPreview() && position >= currentClip().getPreview_length() * 1000) {
                    mMediaPlayer.pause();
                    report(PlayerStatus.COMPLETED, true);
                    return;
                }
                // Lets the player announce each floating-ad tick passed since the last poll.
                mMediaPlayer.onPosition(position);
                mHandler.postDelayed(this, POSITION_INTERVAL);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder for each bind, and every one returns this same service instance.
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        // Cancels any request and releases both players, so no position poll outlives the service.
        stopPlayer(true);
        super.onDestroy();
    }

    public void setCallback(ServiceCallback callback) {
        mCallback = callback;
    }

    public ServiceCallback getCallback() {
        return mCallback;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
    }

    public void setAdSurfaceView(SurfaceView surfaceView) {
        mAdSurfaceView = surfaceView;
    }

    /** The iqiyi player's container; this service plays only on its own player. */
    public void setQiyiContainer(FrameLayout container) {
    }

    private void report(PlayerStatus status, Object args) {
        if (mCallback != null) {
            mCallback.updatePlayerStatus(status, args);
        }
    }

    /**
     * Fetches the item, checks a paid item's play right, the pre-roll ads and the floating-ad
     * points, then plays the ads and the clip of the item (or of its sub item).
     */
    public void preparePlayer(final int itemPk, final int subItemPk, String source) {
        // Clears the previous item's request, poll and players first, so a late answer for the old
        // item cannot start playing over the new one.
        stopPlayer(true);
        mItemPk = itemPk;
        mSubItemPk = subItemPk;
        report(PlayerStatus.CREATING, null);
        final SkyService sky = SkyService.ServiceManager.getService();
        // Filled on the io thread and moved into the fields only in onNext on the main thread. The
        // old lists stay in place until the new item is ready.
        final List<SpotAdElementEntity.Ad> spotAds = new ArrayList<>();
        final List<TickData> ticks = new ArrayList<>();
        mSubscription = sky.apiOptItem(String.valueOf(itemPk), CysazoPlatform.getKind())
                .map(new Func1<ItemEntity, ItemEntity>() {
                    @Override
                    public ItemEntity call(ItemEntity item) {
                        // Runs inside map on the io thread, so the blocking play check and ad
                        // requests do not hold up the main thread. A free item (no expense) gets 0
                        // without a check.
                        mRemainDay = item.getExpense() == null ? 0 : playCheck(sky, item.getPk(), subItemPk);
                        spotAds.addAll(fetchAds("qiantiepian", item.getPk()));
                        for (SpotAdElementEntity.Ad ad : fetchAds("floating", item.getPk())) {
                            // ad.start is in seconds and tick locations are in ms, so an ad at 95
                            // s becomes a tick at 95000.
                            ticks.add(new TickData(ad.start * 1000f, R.color._ff881d, TickData.TickType.FLOATING,
                                    String.valueOf(item.getPk())));
                        }
                        return item;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ItemEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SmartLog.errorLog(TAG, "preparePlayer", e);
                        // A failed item request, or an exception thrown inside map, ends here, and
                        // no ad or clip plays.
                        report(PlayerStatus.RESPONSE_ERROR, e);
                    }

                    @Override
                    public void onNext(ItemEntity item) {
                        // On the main thread from here: the fetched results become the service's
                        // state before play() reads them.
                        mSpotAds = spotAds;
                        mTicks = ticks;
                        mItemEntity = item;
                        play();
                    }
                });
    }

    /** Whether a paid item's play right has days left: 0 when the server answers "0" (unpaid). */
    private static int playCheck(SkyService sky, int pk, int subItemPk) {
        try {
            // A blocking call. A subItemPk of 0 sends an empty sub item.
            String answer = sky.playcheck(String.valueOf(pk), "", subItemPk == 0 ? "" : String.valueOf(subItemPk))
                    .execute().body().string();
            // Any answer other than "0" counts as a right: "0" gives 0, and "30" gives 1, not 30.
            return "0".equals(answer.trim()) ? 0 : 1;
        } catch (Exception e) {
            SmartLog.errorLog(TAG, "playCheck", e);
            // A failed check counts as not bought, which sends play() to a preview or to
            // NO_PREVIEW.
            return 0;
        }
    }

    /** The ads of one ad position for the item, from the ad server; empty when it has none. */
    private static List<SpotAdElementEntity.Ad> fetchAds(String adpid, int pk) {
        try {
            // Blocks until the ad request's first answer. A failure that surfaces as a
            // RuntimeException gives an empty list, so a missing ad position does not keep the
            // item from playing.
            return Advertisement.parse(Advertisement.request(adpid, String.valueOf(pk), "").toBlocking().first(),
                    adpid, SpotAdElementEntity.Ad.class);
        } catch (RuntimeException e) {
            SmartLog.infoLog(TAG, "no " + adpid + " ads: " + e);
            return new ArrayList<>();
        }
    }

    private ItemEntity.Clip currentClip() {
        // With a sub item chosen, its clip is taken from the item's mixed sub items. An unknown
        // sub pk or a missing list falls back to the item's own clip.
        if (mSubItemPk != 0 && mItemEntity.getMixSubitems() != null) {
            for (ItemEntity sub : mItemEntity.getMixSubitems()) {
                if (sub.getPk() == mSubItemPk) {
                    return sub.getClip();
                }
            }
        }
        return mItemEntity.getClip();
    }

    private void play() {
        // A paid item with no days left plays only when it offers a preview. Otherwise the page is
        // told NO_PREVIEW and no clip is fetched.
        if (mItemEntity.getExpense() != null && mRemainDay <= 0 && !isPreview()) {
            report(PlayerStatus.NO_PREVIEW, null);
            return;
        }
        ItemEntity.Clip clip = currentClip();
        if (clip == null || Utils.isEmptyText(clip.getUrl())) {
            report(PlayerStatus.NO_URL, null);
            return;
        }
        // The history entry is looked up by the item's URL and the current login state.
        History history = VodApplication.getModuleAppContext().getModuleHistoryManager()
                .getHistoryByUrl(Utils.getItemUrl(mItemPk), login());
        hasHistory = history != null;
        // The saved position is used only when no sub item is chosen or when the history's sub
        // item URL is this one. History at 120000 ms for sub item 12 resumes at 120000 for sub 12,
        // and at 0 for sub 13.
        mStartPosition = history != null && (mSubItemPk == 0 || Utils.getItemUrl(mSubItemPk).equals(history.sub_url))
                ? (int) history.last_position : 0;
        playClip(clip.getUrl());
    }

    /**
     * Plays the pre-roll (spot) ads one after another on the ad surface while the prepared clip
     * waits, then starts the clip.
     */
    private void playSpotAd(final int index) {
        // prepareForSpotAdStart is called only before the first ad; the later ads continue without
        // it.
        if (index == 0 && mCallback != null) {
            mCallback.prepareForSpotAdStart();
        }
        mPlayingAd = true;
        mSpotAdIndex = index;
        SpotAdElementEntity entity = new SpotAdElementEntity();
        entity.type = SpotAdElementEntity.AD_TYPE_SPOT;
        // A view holding just this ad, for the log entry of this ad alone.
        entity.ads = mSpotAds.subList(index, index + 1);
        final String[] urls = {mSpotAds.get(index).media_url};
        mAdPlayer = new SmartPlayer(SmartPlayer.PlayerType.PlayerSystem, SmartPlayer.PlayerType.PlayerSystem,
                SmartPlayer.PlayerType.PlayerSystem);
        mAdPlayer.setOnPreparedListener(new SmartPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(SmartPlayer player) {
                // Each ad starts as soon as it is prepared. The page hears onSpotAdStart and
                // showAdvertisement only for the first ad.
                player.start();
                if (index == 0 && mCallback != null) {
                    mCallback.onSpotAdStart(false);
                    mCallback.showAdvertisement(true);
                }
            }
        });
        mAdPlayer.setOnCompletionListener(new SmartPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(SmartPlayer player) {
                // The finished ad's player is released before the next one is built.
                releaseAdDaisyPlayer();
                if (index + 1 < mSpotAds.size()) {
                    playSpotAd(index + 1);
                    return;
                }
                // After the last ad the list is emptied, the clip is allowed to start, and the
                // page is told the ads have ended.
                mSpotAds = new ArrayList<>();
                mPlayingAd = false;
                report(PlayerStatus.START, null);
                if (mCallback != null) {
                    mCallback.showAdvertisement(false);
                    mCallback.onStopAdEnd(false);
                }
                // The clip waited in its prepared state while the ads played, so it is started
                // here.
                if (!isPlaying()) {
                    startPlayer();
                }
            }
        });
        mAdPlayer.initPlayer(urls, SmartPlayer.PlayerType.PlayerSystem, 0);
        mAdPlayer.createPlayer();
        if (mAdSurfaceView != null) {
            mAdPlayer.setDisplay(mAdSurfaceView.getHolder());
        }
        mAdPlayer.setDataSource(urls);
        mAdPlayer.prepareAsync();
        // The ad is logged when it is set to play, before it is prepared.
        if (mCallback != null) {
            mCallback.sendSpotAdLog(entity);
        }
    }

    /**
     * Fetches the clip data at the clip's URL and plays the clip at the quality that setQuality
     * kept when the clip has it, else at its best quality that needs no VIP right.
     */
    private void playClip(String url) {
        // Replaces mSubscription, so stopPlayer cancels this request as well.
        mSubscription = SkyService.ServiceManager.getService().apiClip(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ClipEntity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        SmartLog.errorLog(TAG, "playClip", e);
                        report(PlayerStatus.RESPONSE_ERROR, e);
                    }

                    @Override
                    public void onNext(ClipEntity clip) {
                        mClip = clip;
                        List<ClipEntity.Quality> qualities = clip.getQualities(false);
                        // A mQuality set through setQuality wins when the clip has a URL for it.
                        // Otherwise the last entry that getQualities(false) returns is played.
                        if (clip.getUrl(mQuality) != null) {
                            playClip(mQuality);
                        } else if (!qualities.isEmpty()) {
                            playClip(qualities.get(qualities.size() - 1));
                        } else {
                            report(PlayerStatus.NO_URL, null);
                        }
                    }
                });
    }

    private void playClip(ClipEntity.Quality quality) {
        // CysazoPlayer resolves the clip's URL against the API domain. mTicks gives the
        // floating-ad points, and the item pk is the element sent with them.
        mMediaPlayer = new CysazoPlayer(this, mClip, quality, mTicks, String.valueOf(mItemPk));
        SmartPlayer player = mMediaPlayer.getSmartPlayer();
        player.setOnPreparedListener(new SmartPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(SmartPlayer smartPlayer) {
                // With ads queued, the clip waits in its prepared state while they play. Only when
                // there are no ads does it start at once.
                mPrepared = true;
                if (!mSpotAds.isEmpty()) {
                    playSpotAd(0);
                    return;
                }
                report(PlayerStatus.START, null);
                startPlayer();
            }
        });
        player.setOnSeekCompleteListener(new SmartPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(SmartPlayer smartPlayer) {
                report(PlayerStatus.SEEK_COMPLETED, null);
            }
        });
        player.setOnCompletionListener(new SmartPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(SmartPlayer smartPlayer) {
                // The Boolean tells the page whether the clip that finished was a preview.
                report(PlayerStatus.COMPLETED, isPreview());
            }
        });
        player.setOnInfoListener(new SmartPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(SmartPlayer smartPlayer, int what, int extra) {
                if (mCallback != null && (what == SmartPlayer.MEDIA_INFO_BUFFERING_START
                        || what == SmartPlayer.MEDIA_INFO_BUFFERING_END)) {
                    // A buffering start shows the indicator and a buffering end hides it. Other
                    // info codes are consumed with no effect.
                    mCallback.showBuffering(what == SmartPlayer.MEDIA_INFO_BUFFERING_START);
                }
                return true;
            }
        });
        player.setOnErrorListener(new SmartPlayer.OnErrorListener() {
            @Override
            public boolean onError(SmartPlayer smartPlayer, int what, int extra) {
                // Returning true marks the error as handled by this listener.
                report(PlayerStatus.ERROR, "what " + what + " extra " + extra);
                return true;
            }
        });
        // The start position comes from the history, from switchQuality or from 0. CysazoPlayer
        // skips the ticks before it.
        mMediaPlayer.prepare(mSurfaceView == null ? null : mSurfaceView.getHolder(), mItemEntity.getLiveVideo(),
                mStartPosition);
    }

    public void startPlayer() {
        // Does nothing until the clip is prepared or while ads play; the ad completion path calls
        // it again.
        if (mMediaPlayer != null && mPrepared && !mPlayingAd) {
            mMediaPlayer.start();
            report(PlayerStatus.PLAY, null);
            // Removing before posting keeps a single poll loop however often start is called.
            mHandler.removeCallbacks(mPositionRunnable);
            mHandler.post(mPositionRunnable);
        }
    }

    public void pausePlayer() {
        // Only a playing clip is paused. The position poll keeps running.
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            report(PlayerStatus.PAUSE, null);
        }
    }

    /**
     * Cancels the pending request, stops the poll and releases both players, which leaves the
     * service unprepared. The item, ticks and ad list fields are kept.
     */
    public void stopPlayer(boolean release) {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        mHandler.removeCallbacks(mPositionRunnable);
        releaseAdDaisyPlayer();
        mPlayingAd = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    public void releaseAdDaisyPlayer() {
        if (mAdPlayer != null) {
            mAdPlayer.release();
            mAdPlayer = null;
        }
    }

    /** Plays another episode of the item from its start. */
    public void switchTelevision(int position, int subItemPk, String url) {
        // Saves the old episode's position before its player goes.
        addHistory(position, false);
        stopPlayer(true);
        mSubItemPk = subItemPk;
        // The new episode starts at 0 whatever the history holds. mItemEntity is kept, so the play
        // check and ad lists are not fetched again.
        mStartPosition = 0;
        playClip(url);
    }

    private String login() {
        // History is kept per login state, "yes" or "no", depending on whether an auth token is
        // present.
        return Utils.isEmptyText(CysazoActivator.getInstance().getAuthToken()) ? "no" : "yes";
    }

    /**
     * Saves the position of the item (and episode) to the watch history.
     */
    public void addHistory(int position, boolean sendToServer) {
        // Nothing is saved before an item is loaded, and nothing for live video.
        if (mItemEntity == null || mItemEntity.getLiveVideo()) {
            return;
        }
        History history = new History();
        history.url = Utils.getItemUrl(mItemPk);
        history.sub_url = mSubItemPk == 0 ? null : Utils.getItemUrl(mSubItemPk);
        history.title = mItemEntity.getTitle();
        history.last_position = position;
        // The duration is 0 when no player exists.
        history.duration = mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
        history.is_login = login();
        VodApplication.getModuleAppContext().getModuleHistoryManager().addHistory(history);
        hasHistory = true;
    }

    public CysazoPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public ItemEntity getItemEntity() {
        return mItemEntity;
    }

    public int getItemPk() {
        return mItemPk;
    }

    public int getSubItemPk() {
        return mSubItemPk;
    }

    public int getRemainDay() {
        return mRemainDay;
    }

    public boolean isPlayerPrepared() {
        return mPrepared;
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public boolean isPlayingAd() {
        return mPlayingAd;
    }

    /**
     * Whether a preview (a part of a paid clip: its first preview_length seconds) is playing: the
     * item is paid, not bought, and its clip offers a preview.
     */
    public boolean isPreview() {
        ItemEntity.Clip clip = mItemEntity == null ? null : currentClip();
        // False when no item is loaded. A free item, or one with days left, is never a preview.
        return clip != null && clip.getPreview_length() > 0 && mItemEntity.getExpense() != null && mRemainDay <= 0;
    }

    /** Whether a preloaded clip waits for the detail page; this service does not preload. */
    public boolean isPreload() {
        return false;
    }

    public void resetPreload() {
    }

    public void startPlayWhenPrepared() {
        startPlayer();
    }

    public boolean isIqiyi() {
        return mItemEntity != null && mItemEntity.getExpense() != null && "iqiyi".equals(mItemEntity.getExpense().cpname);
    }

    public ClipEntity.Quality getCurrentQuality() {
        return mMediaPlayer == null ? null : mMediaPlayer.getCurrentQuality();
    }

    /** Keeps the quality that a clip starts at when it has it. */
    public void setQuality(ClipEntity.Quality quality) {
        SmartLog.infoLog(TAG, "setQuality " + quality);
        // Takes effect only at the next clip fetch; the player already running keeps its quality.
        mQuality = quality;
    }

    /** Plays the clip's URL of the quality from the position. */
    public void switchQuality(int position, ClipEntity.Quality quality) {
        // The position is stored before stopPlayer so that the new player prepares at it. With no
        // clip data yet, only the callback hears of the switch.
        mStartPosition = position;
        stopPlayer(true);
        if (mClip != null) {
            playClip(quality);
        }
        if (mCallback != null) {
            mCallback.onQualitySwitched(quality);
        }
    }

    public boolean isNeedSkipHeaderTrailer() {
        return mSkipHeaderAndTrailer;
    }

    public void setSkipHeaderAndTrailer(boolean skip) {
        mSkipHeaderAndTrailer = skip;
    }

    /** The time left of the pre-roll ads, in ms: the ads still to play and the rest of this one. */
    public int getAdCountDownTime() {
        int total = 0;
        // Example: three 15 s ads, with the second one at 4000 ms, give 2 x 15000 - 4000 = 26000
        // ms.
        for (int i = mSpotAdIndex; i < mSpotAds.size(); i++) {
            total += mSpotAds.get(i).duration * 1000;
        }
        return mAdPlayer == null ? total : total - mAdPlayer.getCurrentPosition();
    }

    /** Reads the play right of a paid item again (the play check), as on return from the pay screen. */
    public void initUserInfo() {
        // Only a loaded paid item is checked again.
        if (mItemEntity == null || mItemEntity.getExpense() == null) {
            return;
        }
        final SkyService sky = SkyService.ServiceManager.getService();
        // The blocking check runs on an io thread and its answer is stored on the main thread,
        // after which isPreview reads the new value. This subscription is not kept in
        // mSubscription.
        rx.Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return playCheck(sky, mItemPk, mSubItemPk);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer remainDay) {
                        mRemainDay = remainDay;
                    }
                });
    }

    public void onResumeFromKefu() {
        // Starts the clip again. It does nothing while the clip is unprepared or ads are playing.
        startPlayer();
    }

    public void logVideoExit(int position, String to) {
        SmartLog.infoLog(TAG, "video exit at " + position + " to " + to);
    }

    public void logExpenseVideoPreview(int position, String action) {
        SmartLog.infoLog(TAG, "preview " + action + " at " + position);
    }
}
