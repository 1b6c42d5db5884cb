/*
 * Wraps two playback engines behind one MediaPlayer-like API: a SmartMediaPlayer ("codec"), or an
 * android MediaPlayer that plays either a local URL served by a native proxy ("media") or the
 * caller's URL directly ("system"). initPlayer picks the engine, sometimes by fetching the HLS
 * playlist on a background thread, and reports through OnInitCompleteListener; createPlayer then
 * builds the engine and the two locks that later calls depend on. setDataSource and prepareAsync
 * hand the URL list to the native proxy, which posts events back through postEventFromNative into
 * EventHandler. EventHandler fetches the local URL and prepares the engine. Engine callbacks are
 * translated into this class's listeners, and playback events are reported back to native code
 * through pushMessage.
 */
package tv.solrora.player;

import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import tv.cysazo.smartplayer.SmartMediaPlayer;

/**
 * Fields exist for both engines, but each instance drives only the one selected by mPlayerType;
 * every public operation branches on that type, so changing mPlayerType after createPlayer makes
 * calls go to an engine that was never built.
 */
public class SmartPlayer {
    private boolean isLooping;

    /**
     * PlayerCodec plays through SmartMediaPlayer and the codec native proxy. PlayerMedia plays
     * through android MediaPlayer fed with the media proxy's local URL. PlayerSystem hands the
     * caller's URL straight to MediaPlayer and skips the native proxy, the status tracking and
     * pushMessage.
     */
    public enum PlayerType {
        PlayerCodec,
        PlayerMedia,
        PlayerSystem,
    };

    /**
     * Chosen once in the static initializer from Build.MODEL; the non-None value only changes how
     * OnMediaInfoListenerClass maps one info code.
     */
    public enum SmartTVType {
        SmartTV_None,
        SmartTV_XPS3A,
    }

    /**
     * Kept in mPlayerStatus for the codec and media engines only; start() reads it to choose the
     * resume message, and the seek-complete handlers read it to decide whether playback should
     * continue.
     */
    private enum PlayerStatus  {
        PlayerIdle,
        PlayerInit,
        PlayerPreparing,
        PlayerPrepared,
        PlayerPlaying,
        PlayerSeeking,
        PlayerSeekComplete,
        PlayerPause,
        PlayerPlayerComplete,
        PlayerStop,
        PlayerError,
    }

    /**
     * Values of Message.what posted by native code through postEventFromNative; NOP,
     * DOWNLOAD_MESSAGE, DOWNLOAD_TS_IP, START_SEND, END_SEND, SECOND_POSITION and SWITCH_STREAM
     * have no case in handleMessage and fall to its default branch.
     */
    private static final int PROXY_NOP = 501;
    private static final int PROXY_PREPARED = 502;
    private static final int PROXY_DOWNLOAD_MESSAGE = 503;
    private static final int PROXY_DOWNLOAD_SPEED = 504;
    private static final int PROXY_DOWNLOAD_TS_IP = 505;
    private static final int PROXY_START_SEND = 506;
    private static final int PROXY_END_SEND = 507;
    private static final int PROXY_SECOND_POSITION = 508;
    private static final int PROXY_DOWNLOAD_M3U8_IP = 521;
    private static final int PROXY_SWITCH_STREAM = 509;
    private static final int PROXY_DOWNLOAD_TS_INFO = 520;
    private static final int PROXY_PRE_DOWNLOAD_FINISH = 533;

    /**
     * Public because EventHandler passes them unchanged as the "what" of OnErrorListener.onError,
     * with the index of the failing path as "extra", so callers can tell playlist failures apart.
     */
    public  static final int PROXY_DOWNLOAD_M3U8_ERROR = 530;
    public  static final int PROXY_PARSER_M3U8_ERROR	= 531;
    private static final int PROXY_HTTPSERVER_READ_FILE_ERROR = 532;

    private static final int PROXY_ERROR = 550;

    /**
     * Sub-codes carried in msg.arg1 of PROXY_DOWNLOAD_TS_INFO. StartInfo opens a fresh map, the
     * value codes fill it and EndInfo delivers it, so values that arrive outside a Start/End pair
     * are dropped.
     */
    private static class TsInfo {
        private static final int TsStartInfo = 1;
        private static final int TsIpAddr = 2;
        private static final int TsBitRate = 3;
        private static final int TsDownLoadSpeed = 4;
        private static final int TsUrl = 5;
        private static final int TsEndInfo = 6;
        private static final int TsCacheTime = 7;

    }

    /**
     * Keys of the map passed to OnTsInfoListener.onTsInfo; numeric values are stored as decimal
     * strings.
     */
    public static class DownLoadTsInfo {
        public static final String TsBitRate = "TsBitRate";
        public static final String TsDownLoadSpeed = "TsDownLoadSpeed";
        public static final String TsIpAddr = "TsIpAddr";
        public static final String TsUrl = "TsUrl";
        public static final String TsCacheTime = "TsCacheTime";
    }

    /**
     * Event types for pushMessage, which turns each into parallel key/value arrays for the native
     * proxy of the active engine.
     */
    private static final int MESSAGE_PREPARE = 1;
    private static final int MESSAGE_PAUSE = 2;
    private static final int MESSAGE_RESUME = 3;
    private static final int MESSAGE_SEEK = 4;
    private static final int MESSAGE_BUFFER = 5;
    private static final int MESSAGE_STOP = 6;
    private static final int MESSAGE_ERROR = 100;

    /**
     * Static, so it is shared by every instance and set once per process when the class loads.
     */
    static SmartTVType mSmartTVType=SmartTVType.SmartTV_None	;

    /**
     * Target of the last seekTo on the codec or media engine; -1 means no pending seek. start()
     * reports it as the resume position after a seek and then clears it back to -1.
     */
    private int mSeekPos;

    /**
     * Volumes start at -1 from initValue, meaning "not set"; playIndex reapplies them to a newly
     * built engine only when both are 0 or more.
     */
    private float mLeftVolume;
    private float mRightVolume;
    private boolean mScreenOn;
    private int mAudioStreamType;
    private int mVideoScalingMode;
    private SurfaceHolder mSurfaceHolder;

    /**
     * True between createPlayer and release/finalize; nearly every public call returns early while
     * it is false, and PROXY_PREPARED uses it to decide whether to prepare now or only record the
     * event.
     */
    private boolean misPlayerBuilt = false;
    /**
     * Set when the native proxy reports PROXY_PREPARED before createPlayer has run; reprepareAsync
     * does nothing until it is true.
     */
    private boolean misPrepared= false;
    /**
     * Becomes true once prepared listeners have fired; only then do seeks and buffering produce
     * the extra PICTURE_STOP and PICTURE_START info events.
     */
    private boolean misPlayerPrepared = false;
    /**
     * Cleared when a codec seek starts and set again in OnCodecSeekCompleteListenerClass.
     */
    private boolean misSeekComplete = true;

    /**
     * Copied from arg2 of PROXY_HTTPSERVER_READ_FILE_ERROR; a positive value on a built player is
     * reported to OnErrorListener as what 1010, extra 0.
     */
    public int m_nReadFileError;

    static {
        // Two groups of five native libraries, each name carrying this suffix, are loaded before
        // their init call: the codec group ends with native_codec_init and the media group with
        // native_media_init. The native methods of a group cannot be resolved until its libraries
        // are loaded, so each init call must stay after its group.
        String Version = "2.0.0";
        System.loadLibrary("ismartvmediaplayerutils" + Version);
        System.loadLibrary("ismartvmediaplayerioproto" + Version);
        System.loadLibrary("ismartvmediaplayerjson" + Version);
        System.loadLibrary("ismartvmediaplayerproxy" + Version);
        System.loadLibrary("ismartvmediaplayerproxyjni" + Version);
        native_codec_init();

        System.loadLibrary("ismartvutils" + Version);
        System.loadLibrary("ismartvioproto" + Version);
        System.loadLibrary("ismartvjson" + Version);
        System.loadLibrary("ismartvproxy" + Version);
        System.loadLibrary("ismartvproxyjni" + Version);
        native_media_init();

        // Runs once at class load; a failure, including the class not being present, is only
        // logged.
        setAspectRatio();
        // The model is compared ignoring case; any other model keeps SmartTV_None.
        if (Build.MODEL.equalsIgnoreCase("LCD-S3A-01")) {
            mSmartTVType = SmartTVType.SmartTV_XPS3A;
        }
    }

    /**
     * Only the instance matching mPlayerType is created, by initMediaPlayer; PlayerSystem also
     * uses mPlayerMedia.
     */
    private SmartMediaPlayer mPlayerCodec;
    private MediaPlayer mPlayerMedia;
    /**
     * Null when no looper is available, in which case postEventFromNative drops every native
     * event.
     */
    private EventHandler mEventHandler;
    private PlayerStatus mPlayerStatus;

    /**
     * mPlayerLock serializes calls on the engine and mCallbackLock serializes listener callbacks;
     * both are created in createPlayer, and the methods that lock them are gated on
     * misPlayerBuilt.
     */
    private Object mPlayerLock;
    private Object mCallbackLock;

    /**
     * Not assigned anywhere in this Java code; handleMessage treats a zero value for the active
     * engine as the native side being gone and drops the event.
     */
    private int mCodecNativeCtx;
    private long mMediaNativeCtx;

    /**
     * The URL list last given to setDataSource; mPathIndex selects the entry being played and is
     * used to name the URL in prepared and completion callbacks.
     */
    private String[] mPath;
    private Map<String, String> mHeaders;
    private int mPathIndex;
    /**
     * First segment URL found by autocheckEngineType; useH265Engine probes it to choose between
     * the H.264 and H.265 defaults.
     */
    private String mTsPath=null;
    private boolean mTsFind=false;
    /**
     * True for a live stream (a playlist without #EXT-X-ENDLIST or a caller flag). Live streams
     * ignore seekTo, skip the preload seek and rate-limit playlist error reports.
     */
    private boolean mBroadcast= true;
    /**
     * Start offset in milliseconds; when non-zero on a VOD stream whose last URL is being
     * prepared, prepared listeners wait until a seek to this offset completes, after which it is
     * reset to 0.
     */
    private int    mpreloadMillisecond = 0;
    /**
     * Index of the playlist segment that contains mpreloadMillisecond, handed to the native proxy
     * once parsing finishes.
     */
    private int    mPreloadIndex = 0;
    /**
     * Cumulative end times in whole seconds, one per #EXTINF entry, up to 2000 entries; durations
     * 10, 10 and 9 give 10, 20 and 29, with mM3u8TimeCount 3.
     */
    private int     mM3u8Time[];
    private int     mM3u8TimeCount;
    /**
     * Last cache time taken from mM3u8Time for a TsCacheTime event; it keeps its old value when
     * the reported index is out of range.
     */
    private int     mCacheTime;

    /**
     * State for rate-limiting playlist error reports on live streams in handleMessage; initValue
     * does not reset it, so the count carries over between initPlayer calls.
     */
    private long m_M3u8ErrorLastTime;
    private long m_M3u8ErrorCount;

    /**
     * mPlayerType is the engine in use; the three defaults are consulted when initPlayer decides
     * between live, H.265 and H.264 content.
     */
    private PlayerType  mPlayerType;
    private PlayerType  mH264DefaultPlayerType;
    private PlayerType  mH265DefatulPlayerType;
    private PlayerType  mBrodDefatulPlayerType;

    /**
     * Any non-null argument is accepted, since the checks list every PlayerType value; a null
     * argument keeps the default, Media for H.264 and H.265 and System for live. The native setup
     * calls run last, after the handler that receives their events exists.
     */
    public SmartPlayer(PlayerType H264DefaultType, PlayerType H265DefaultType, PlayerType BrodDefaultType ) {
        mM3u8Time=new int[2000];
        mM3u8TimeCount=0;
        mCacheTime=0;
        m_M3u8ErrorLastTime = 0;
        m_M3u8ErrorCount = 0;
        mPlayerType = PlayerType.PlayerMedia;
        mH264DefaultPlayerType = PlayerType.PlayerMedia;
        mH265DefatulPlayerType = PlayerType.PlayerMedia;
        mBrodDefatulPlayerType = PlayerType.PlayerSystem;
        if ( (H264DefaultType == PlayerType.PlayerCodec  )
          || (H264DefaultType == PlayerType.PlayerMedia  )
          || (H264DefaultType == PlayerType.PlayerSystem ) )
            mH264DefaultPlayerType = H264DefaultType;

        if ( (H265DefaultType == PlayerType.PlayerCodec  )
          || (H265DefaultType == PlayerType.PlayerMedia  )
          || (H265DefaultType == PlayerType.PlayerSystem ) )
              mH265DefatulPlayerType = H265DefaultType;

       if ( (BrodDefaultType == PlayerType.PlayerCodec  )
         || (BrodDefaultType == PlayerType.PlayerMedia  )
         || (BrodDefaultType == PlayerType.PlayerSystem ) )
             mBrodDefatulPlayerType = BrodDefaultType;

        mPlayerStatus = PlayerStatus.PlayerIdle;

        // Prefers the constructing thread's looper so native events are handled on that thread;
        // the main looper is the fallback.
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        // Native code gets only weak references, so it does not keep this player reachable;
        // postEventFromNative drops events once the referent is collected.
        native_codec_setup(new WeakReference<SmartPlayer>(this));
        native_media_setup(new WeakReference<SmartPlayer>(this));

    }

    /**
     * Runs on the looper chosen in the constructor. mTsInfoMap lives across messages so that one
     * TS info report can arrive as several messages.
     */
    private class EventHandler extends Handler {
        private SmartPlayer mSmartPlayer;

        private Map<String, String> mTsInfoMap;

        public EventHandler(SmartPlayer smartplayer, Looper looper) {
            super(looper);
            mSmartPlayer = smartplayer;
            mTsInfoMap = null;
        }

        @Override
        public void handleMessage(Message msg) {
            // Only the native context of the active engine is checked; events arriving after it is
            // zero are logged and dropped.
            if (mPlayerType == PlayerType.PlayerCodec) {
                if (mSmartPlayer.mCodecNativeCtx == 0) {
                    Log.w(TAG, "smartplayer went away with unhandled events");
                    return;
                }
            } else {
                if(mSmartPlayer.mMediaNativeCtx == 0) {
                     Log.w(TAG, "smartplayer went away with unhandled events");
                     return;
                }
            }

            switch(msg.what) {
                case PROXY_PREPARED:
                    // The proxy can finish before createPlayer; the flag lets reprepareAsync redo
                    // this step once an engine exists.
                    if (misPlayerBuilt == false) {
                        Log.i(TAG, "rroe: PROXY_PREPARED");
                        misPrepared = true;

                    } else {
                        try {
                            String url;
                            if (mPlayerType == PlayerType.PlayerCodec) {
                                // The proxy serves the entry at mPathIndex under a local URL,
                                // which becomes the engine's data source.
                                url = native_codec_getLocalUrl(mPathIndex);
                            } else {
                                url = native_media_getLocalUrl(mPathIndex);
                            }
                            Log.i(TAG, "get local url: " + url);

                            // Status is set to Preparing before prepareAsync, so the prepared
                            // handlers move it to Prepared; any exception is only printed and no
                            // error listener is called.
                            synchronized(mPlayerLock) {
                                mPlayerStatus = PlayerStatus.PlayerPreparing;
                                if (mPlayerType == PlayerType.PlayerCodec) {
                                    if (mPlayerCodec != null) {
                                        mPlayerCodec.setDataSource(url);
                                        mPlayerCodec.prepareAsync();
                                    }
                                } else {
                                    if (mPlayerMedia != null) {
                                        mPlayerMedia.setDataSource(url);
                                        mPlayerMedia.prepareAsync();
                                    }
                                }

                            }

                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    return;

                case PROXY_DOWNLOAD_SPEED:
                    // msg.arg1 holds the speed; it reaches OnInfoListener as
                    // MEDIA_INFO_DOWNLOAD_SPEED once the player is built.
                    if (mOnInfoListener != null && misPlayerBuilt) {
                        synchronized(mCallbackLock) {
                            mOnInfoListener.onInfo(mSmartPlayer, MEDIA_INFO_DOWNLOAD_SPEED, msg.arg1);
                        }
                    }
                    return;
                case PROXY_DOWNLOAD_TS_INFO:
                    // Example sequence: StartInfo, TsIpAddr with obj, TsBitRate with arg2 1500,
                    // EndInfo delivers a map with TsIpAddr and "1500" under TsBitRate and then
                    // discards it.
                    switch (msg.arg1) {
                        case TsInfo.TsStartInfo:
                            mTsInfoMap = new HashMap<String, String>();
                            break;
                        case TsInfo.TsIpAddr:
                            if (mTsInfoMap != null && msg.obj != null) {
                                mTsInfoMap.put(DownLoadTsInfo.TsIpAddr, msg.obj.toString());
                            }
                            break;
                        case TsInfo.TsBitRate:
                            if (mTsInfoMap != null) {
                                mTsInfoMap.put(DownLoadTsInfo.TsBitRate, String.valueOf(msg.arg2));
                            }
                            break;
                        case TsInfo.TsDownLoadSpeed:
                            if (mTsInfoMap != null) {
                                mTsInfoMap.put(DownLoadTsInfo.TsDownLoadSpeed, String.valueOf(msg.arg2));
                            }
                            break;
                        case TsInfo.TsUrl:
                            if (mTsInfoMap != null && msg.obj != null) {
                                mTsInfoMap.put(DownLoadTsInfo.TsUrl, msg.obj.toString());
                            }
                            break;
                        case TsInfo.TsEndInfo:
                            // The map is cleared even without a listener, so the next report must
                            // start with StartInfo again.
                            if (mTsInfoMap != null && mOnTsInfoListener != null) {
                                mOnTsInfoListener.onTsInfo(mSmartPlayer, mTsInfoMap);
                            }
                            mTsInfoMap = null;
                            break;
                        case TsInfo.TsCacheTime:
                            if (mTsInfoMap != null) {

                                // arg2 is a segment index; with cumulative times 10, 20, 29, index
                                // 1 yields a cache time of 20 seconds, while index 3 or -1 leaves
                                // the previous mCacheTime.
                                int nTsIndex = msg.arg2;
                                if (nTsIndex >= 0 && nTsIndex <= mM3u8TimeCount -1) {
                                    mCacheTime = mM3u8Time[nTsIndex];
                                }
                                mTsInfoMap.put(DownLoadTsInfo.TsCacheTime, String.valueOf(mCacheTime));
                            }
                            break;
                    }
                    return;
                case PROXY_DOWNLOAD_M3U8_IP:
                    // obj is used without a null check here, unlike the TS info cases.
                    if (mOnM3u8IpListener != null) {
                        mOnM3u8IpListener.onM3u8TsInfo(mSmartPlayer, msg.obj.toString());
                    }
                    return;
                case PROXY_DOWNLOAD_M3U8_ERROR:
                case PROXY_PARSER_M3U8_ERROR:
                {
                    // Finds which entry of mPath failed; when none matches, i ends at mPath.length
                    // and no listener is called.
                    if ( mPath != null ) {
                        String m3u8Url = msg.obj.toString();
                        int i;
                        for ( i = 0; i < mPath.length; i++ ) {
                            if ( m3u8Url.equals( mPath[i] ) )
                                break;
                        }
                        if (i >= 0 && i < mPath.length && mOnErrorListener != null) {
                            if (mBroadcast == false ) {
                                mOnErrorListener.onError(mSmartPlayer, msg.what, i);
                            } else {
                                // live streams report only after 3 errors, each within 10 s of the previous one
                                if ( m_M3u8ErrorCount == 0 ) {
                                    m_M3u8ErrorLastTime = new Date().getTime();
                                    m_M3u8ErrorCount++;
                                } else {
                                    long nCurrent =  new Date().getTime();
                                    long nInterval = nCurrent - m_M3u8ErrorLastTime;
                                    m_M3u8ErrorLastTime = nCurrent;
                                    if ( nInterval < 10000 )
                                        m_M3u8ErrorCount++;
                                    else
                                        m_M3u8ErrorCount = 0;
                                    if ( m_M3u8ErrorCount >= 3 ) {
                                        mOnErrorListener.onError(mSmartPlayer, msg.what, i);
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
                case PROXY_HTTPSERVER_READ_FILE_ERROR:
                    // Stored even before createPlayer, but reported only once the player is built.
                    mSmartPlayer.m_nReadFileError = msg.arg2;
                    if (mSmartPlayer.m_nReadFileError > 0 && misPlayerBuilt) {
                        synchronized(mCallbackLock) {
                            if (mOnErrorListener != null) {
                                mOnErrorListener.onError(mSmartPlayer, 1010, 0);
                            }
                        }
                    }
                    return;
                    case PROXY_PRE_DOWNLOAD_FINISH: {
                        Log.i(TAG, "jdoe_download0: PROXY_PRE_DOWNLOAD_FINISH");
                        // Exceptions thrown by the listener are caught and printed so they do not
                        // escape the handler.
                        try {
                            if (mOnPreloadCompleteListener != null){
                                mOnPreloadCompleteListener.OnPreloadComplete(getSmartPlayer() );
                                Log.i(TAG, "jdoe_download1: PROXY_PRE_DOWNLOAD_FINISH");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return;
                    }
                case PROXY_ERROR:

                    boolean ret = false;
                    // Errors before createPlayer are dropped without calling any listener.
                    if (misPlayerBuilt == false) {
                        return;
                    }

                    synchronized (mCallbackLock) {
                        if (mOnErrorListener != null) {
                            ret = mOnErrorListener.onError(mSmartPlayer, msg.arg1, msg.arg2);
                        }
                    }
                    // A listener returning true keeps the engine as it is; false, or no listener,
                    // stops and resets it, reports stop type 2 with the last position, and leaves
                    // the status at Init.
                    if (ret == false) {
                        synchronized(mPlayerLock) {
                            if (mPlayerType == PlayerType.PlayerCodec) {
                                if (mPlayerCodec != null) {
                                    pushMessage(MESSAGE_STOP, 2, mPlayerCodec.getCurrentPosition());
                                    mPlayerCodec.stop();
                                    mPlayerCodec.reset();
                                }
                            } else {
                                if (mPlayerMedia != null) {
                                    pushMessage(MESSAGE_STOP, 2, mPlayerMedia.getCurrentPosition());
                                    mPlayerMedia.stop();
                                    mPlayerMedia.reset();
                                }
                            }
                            mPlayerStatus = PlayerStatus.PlayerInit;
                        }

                        // Only the codec engine also fires the URL completion listener here,
                        // passing null when mPathIndex is outside mPath.
                        if (mPlayerType == PlayerType.PlayerCodec) {
                            if (mOnCompletionListenerUrl != null) {
                                synchronized(mCallbackLock) {
                                    String url = null;
                                    if (mPathIndex >= 0 && mPathIndex < mPath.length) {
                                        url = mPath[mPathIndex];
                                    }
                                    mOnCompletionListenerUrl.onCompletion(mSmartPlayer, url);
                                }
                            }
                        }
                    }
                    return;

                default:
                    // ignore unknown message
            }
        }
    }

    /**
     * Called from native code on its own thread; building a Message and sending it moves the event
     * onto the handler's looper, where handleMessage runs.
     */
    private static void postEventFromNative(Object smartplayer_ref,
            int what, int arg1, int arg2, String obj) {

        SmartPlayer sp = (SmartPlayer) ((WeakReference) smartplayer_ref).get();
        if (sp == null ||  sp.mEventHandler == null) {
            return;
        }

        Message m = sp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
        sp.mEventHandler.sendMessage(m);
    }

    /**
     * Gives an explicit reference to this player for inner classes and anonymous threads, where
     * this refers to the inner object.
     */
    private SmartPlayer getSmartPlayer() {
        return this;
    }

    /**
     * Looks up a vendor media class by name and invokes its static setAspectRatio(int) with 0; a
     * missing class or method ends in the catch and is only logged.
     */
    private static void setAspectRatio() {
        try {
            Class<?> clazzMediaPlayer = Class.forName("com.konka.android.media.KKMediaPlayer");
            Method  mTestMethod = clazzMediaPlayer.getMethod("setAspectRatio", int.class);
            mTestMethod.invoke(null, 0);
        } catch(Exception e) {
            Log.e("KKMediaPlayer", "setContext method.invoke error!");
        }
    }

    //设置播放类型
    public void initPlayer(String [] Path,int preloadMillisecond) {
        // The last entry of Path drives engine detection, so Path must not be empty.
        // mpreloadMillisecond is set before initValue, which leaves it untouched, and the result
        // is reported later through OnInitCompleteListener from a background thread.
        mpreloadMillisecond = preloadMillisecond;
        initValue();
        autocheckEngineType(Path[Path.length-1], Path.length ,preloadMillisecond);
    }

    /**
     * Resets the per-playback state shared by all initPlayer variants; mPath, mHeaders,
     * mPlayerType and the playlist error counters are not touched here.
     */
    private void initValue()
    {
        mPathIndex = 0;
        mAudioStreamType = -1;
        mLeftVolume = -1.0f;
        mRightVolume = -1.0f;
        isLooping = false;
        mScreenOn = true;
        mSeekPos = -1;

        misPlayerBuilt = false;
        misPrepared= false;
        misPlayerPrepared = false;
        mCacheTime=0;

        m_nReadFileError = 0;

        misSeekComplete = true;
    }

    //设置播放类型
    public void initPlayer(String [] Path,boolean isBroadcast, boolean isH265, int preloadMillisecond) {
        // Picks the engine from the caller's flags without probing segments. Example: a live
        // stream whose default is System but with two URLs switches to Codec; a VOD stream in the
        // same case switches to Media. This way the system player is used with a single URL only.
        Log.i(TAG, "jdoe: initPlayer -> isBroadcast: " + isBroadcast + " isH265: " + isH265);
        initValue();
        mpreloadMillisecond = preloadMillisecond;

        //check engine type
        mBroadcast = isBroadcast;
        if ( isBroadcast ) {        //播放直播
            mPlayerType = mBrodDefatulPlayerType;
            if (mPlayerType == PlayerType.PlayerSystem) {           //直播no system player
                if (Path.length > 1) {
                    mPlayerType = PlayerType.PlayerCodec;
                }
            }
        } else {

            if ( isH265 ) {  //265
                mPlayerType = mH265DefatulPlayerType;
                if (mPlayerType == PlayerType.PlayerSystem) {       //ts流 no system player
                    if (Path.length > 1) {
                        mPlayerType = PlayerType.PlayerMedia;
                    }
                }

            } else {    //264
                mPlayerType = mH264DefaultPlayerType;
                if (mPlayerType == PlayerType.PlayerSystem) {       //ts liu no system player
                    if (Path.length > 1) {
                        mPlayerType = PlayerType.PlayerMedia;
                    }
                }
            }
        }

        if (mPlayerType == PlayerType.PlayerCodec) {
            Log.i(TAG, "current player type:  PlayerCodec");
        } else if (mPlayerType == PlayerType.PlayerMedia) {
            Log.i(TAG, "current player type:  PlayerMedia");
        } else {
            Log.i(TAG, "current player type:  PlayerSystem");
        }

        // The system player needs no playlist parsing, so init completes at once on the calling
        // thread; the other engines fetch the playlist to compute the preload segment first.
        if (mPlayerType == PlayerType.PlayerSystem) {
            SendInitCompleteMessage(true);
        } else{
            specifyEngineType(Path[Path.length-1],preloadMillisecond);           //指定播放器
        }

    }

    //设置播放类型
    public void initPlayer(String [] Path,PlayerType Type,int preloadMillisecond) {
        // The caller's type is used as given, with no multi-URL adjustment; mBroadcast keeps its
        // previous value.
        initValue();
        mpreloadMillisecond = preloadMillisecond;
        mPlayerType = Type;
        if (mPlayerType == PlayerType.PlayerCodec) {
            Log.i(TAG, "current player type:  PlayerCodec");
        } else if (mPlayerType == PlayerType.PlayerMedia) {
            Log.i(TAG, "current player type:  PlayerMedia");
        } else {
            Log.i(TAG, "current player type:  PlayerSystem");
        }

        if (mPlayerType == PlayerType.PlayerSystem) {
            SendInitCompleteMessage(true);
        } else{
            specifyEngineType(Path[Path.length-1], preloadMillisecond);           //指定播放器
        }
    }

    public PlayerType getPlayerType() {
        return mPlayerType;
    }

    /**
     * Fetches and parses the playlist on a new thread to detect live versus VOD (by
     * #EXT-X-ENDLIST), collect segment times, find the first segment URL and choose the engine.
     * OnInitCompleteListener then fires on that thread, not the caller's.
     */
    private void autocheckEngineType(final String _Url , final int _UrlCount, final int _preloadMillisecond) {
        mTsFind = false;
        mTsPath= null;
        mBroadcast = true;
        mPreloadIndex = 0;
        mM3u8TimeCount=0;

        // A non-positive count skips the network and falls back to the media engine, reported as a
        // failed init.
        if ( _UrlCount  <= 0) {
            mBroadcast = false;
            mPlayerType = PlayerType.PlayerMedia;

            SendInitCompleteMessage(false);
        } else {
            new Thread() {
                public void run() {
                    super.run();
                    URL url = null;
                    try {
                        // A malformed URL ends init with the media engine and a failure report,
                        // without any network access.
                        url = new URL(_Url);
                    } catch (MalformedURLException e1) {
                        mBroadcast = false;
                        mPlayerType = PlayerType.PlayerMedia;

                        SendInitCompleteMessage(false);
                        e1.printStackTrace();
                        return;
                    }

                    HttpURLConnection urlConn = null;
                    InputStreamReader isr = null;
                    BufferedReader buffer = null;
                    try {
                        urlConn = (HttpURLConnection) url.openConnection();
                        urlConn.setRequestMethod("GET");
                        isr = new InputStreamReader(urlConn.getInputStream());
                        buffer = new BufferedReader(isr);
                        String inputLine;
                        boolean bStart=false;
                        int  nDuration = 0;
                        int  nCount    = 0;

                        // Lines before the one containing #EXTM3U are skipped; after it, lines
                        // without '#' are segment URIs and lines with '#' are tags.
                        while ((inputLine = buffer.readLine()) != null) {
                            if ( bStart == false ) {
                                int index = inputLine.indexOf("#EXTM3U");
                                if (index != -1)
                                    bStart = true;
                            } else {
                                if ( inputLine.indexOf("#") == -1 ) {
                                    // remember the first ts segment for codec detection
                                    if (mTsFind == false) {
                                        int a = inputLine.indexOf(".ts");
                                        int b = inputLine.indexOf(".TS");
                                        if ( a == -1 && b == -1) {
                                            // do nothing
                                        } else {
                                            // Uses the lowercase match when both are present,
                                            // otherwise the uppercase one.
                                            int c = a;
                                            if (c < 0) {
                                                c = b;
                                            }
                                            String str = inputLine.substring(0, 4);

                                            // A line starting with "http" in any case is taken as
                                            // absolute; otherwise it is resolved against the
                                            // playlist URL up to and including its last '/'.
                                            if (str.equalsIgnoreCase("http") == true) {
                                                mTsPath = inputLine.substring(0, c+3);
                                                mTsFind = true;
                                            } else {
                                                int nIndex = _Url.lastIndexOf("/");
                                                if (nIndex != -1) {
                                                    mTsPath = _Url.substring(0, nIndex+1) + inputLine.substring(0, c+3);
                                                    mTsFind = true;
                                                }
                                            }
                                        }
                                    }

                                } else {
                                    int nInterval;

                                    // The duration is the text after the 8-character "#EXTINF:"
                                    // tag, up to an optional comma, rounded to whole seconds: "9.5"
                                    // counts as 10.
                                    if (inputLine.indexOf("#EXTINF:") != -1) {
                                        String str1;
                                        int index = inputLine.indexOf(",");

                                        if( index != -1 ) {
                                            str1 = inputLine.substring(8, index);
                                            nInterval = Math.round(Float.parseFloat(str1));
                                            // Stores running totals rather than single durations;
                                            // entries past the first 2000 are not stored, but the
                                            // preload segment index is still computed for them.
                                            if (mM3u8TimeCount < 2000) {
                                                if (mM3u8TimeCount > 0)
                                                    mM3u8Time[mM3u8TimeCount] = mM3u8Time[mM3u8TimeCount-1] + nInterval;
                                                else
                                                    mM3u8Time[mM3u8TimeCount]  = nInterval;
                                                mM3u8TimeCount++;
                                            }
                                        }
                                        else {
                                            str1 = inputLine.substring(8);
                                            nInterval = Math.round(Float.parseFloat(str1));
                                            if (mM3u8TimeCount < 2000) {
                                                if (mM3u8TimeCount > 0)
                                                    mM3u8Time[mM3u8TimeCount] = mM3u8Time[mM3u8TimeCount-1] + nInterval;
                                                else
                                                    mM3u8Time[mM3u8TimeCount]  = nInterval;
                                                mM3u8TimeCount++;
                                            }
                                        }

                                        // Picks the segment whose half-open range [start, start +
                                        // duration) in milliseconds holds the preload offset.
                                        // Example: durations 10, 10, 9 and preload 25000 select
                                        // index 2, which covers 20000 to 28999; an offset past the
                                        // end keeps index 0.
                                        if ( _preloadMillisecond >= nDuration * 1000 && _preloadMillisecond < (nDuration + nInterval) * 1000 ) {
                                            mPreloadIndex = nCount;
                                        }
                                        nCount++;
                                        nDuration += nInterval;

                                    }

                                    // The end-list tag marks the playlist as VOD; it is matched
                                    // ignoring case, and only as a whole line.
                                    if (inputLine.equalsIgnoreCase("#ext-x-endlist") == true) {
                                        mBroadcast = false;
                                    }
                                }
                            }
                        }

                        buffer.close();
                        isr.close();
                        urlConn.disconnect();

                        // The same rule as the flag-based initPlayer: live uses the live default,
                        // and content with several URLs never keeps the system player. Here H.265
                        // is decided by probing the first segment.
                        if ( mBroadcast ) {
                            mPlayerType = mBrodDefatulPlayerType;
                            if (mPlayerType == PlayerType.PlayerSystem) {
                                if (_UrlCount > 1) {
                                    mPlayerType = PlayerType.PlayerCodec;
                                }
                            }

                        } else {
                            if (useH265Engine()) {
                                mPlayerType = mH265DefatulPlayerType;
                                if (mPlayerType == PlayerType.PlayerSystem) {
                                    if (_UrlCount > 1) {
                                        mPlayerType = PlayerType.PlayerMedia;
                                    }
                                }
                            } else {
                                mPlayerType = mH264DefaultPlayerType;
                                if (mPlayerType == PlayerType.PlayerSystem) {
                                    if (_UrlCount > 1) {
                                        mPlayerType = PlayerType.PlayerMedia;
                                    }
                                }
                            }
                        }

                        // The preload segment index goes to the native proxy of the chosen engine
                        // only; the system player needs none.
                        if (mPlayerType == PlayerType.PlayerCodec) {
                            Log.i(TAG, "current player type:  PlayerCodec");
                            //设置预加载分片索引
                            native_codec_setPreloadSegIndex(mPreloadIndex);
                        }else if (mPlayerType == PlayerType.PlayerMedia) {
                            Log.i(TAG, "current player type:  PlayerMedia");
                            native_media_setPreloadSegIndex(mPreloadIndex);
                        } else {
                            Log.i(TAG, "current player type:  PlayerSystem");
                        }

                        SendInitCompleteMessage(true);

                    } catch (Exception e) {
                        closeQuietly(buffer, isr, urlConn);
                        mBroadcast = false;
                        mPlayerType = PlayerType.PlayerMedia;

                        SendInitCompleteMessage(false);
                        e.printStackTrace();
                    }
                }
        }.start();
        }
    }

    /**
     * Runs the same playlist parse as autocheckEngineType on a new thread, but only to fill
     * segment times and the preload index; the engine was chosen before, and only a failure
     * changes it, to PlayerMedia. Completion is reported from that thread.
     */
    private void specifyEngineType(final String _Url , final int preloadMillisecond) {
        mPreloadIndex = 0;
        mM3u8TimeCount=0;

        new Thread() {
            public void run() {
                super.run();
                URL url = null;
                try {
                    url = new URL(_Url);
                } catch (MalformedURLException e1) {
                    mPlayerType = PlayerType.PlayerMedia;
                    SendInitCompleteMessage(false);
                    e1.printStackTrace();
                    return;
                }

                HttpURLConnection urlConn = null;
                InputStreamReader isr = null;
                BufferedReader buffer = null;
                try {
                    urlConn = (HttpURLConnection) url.openConnection();
                    urlConn.setRequestMethod("GET");
                    isr = new InputStreamReader(urlConn.getInputStream());
                    buffer = new BufferedReader(isr);
                    String inputLine;
                    boolean bStart=false;
                    int  nDuration = 0;
                    int  nCount    = 0;

                    while ((inputLine = buffer.readLine()) != null) {
                        if ( bStart == false ) {
                            int index = inputLine.indexOf("#EXTM3U");
                            if (index != -1)
                                bStart = true;
                        } else {
                            // Only tag lines are examined here; segment lines and the end-list tag
                            // are ignored, so mBroadcast and mTsPath are not updated.
                            if ( inputLine.indexOf("#") != -1 ) {
                                int nInterval;

                                if (inputLine.indexOf("#EXTINF:") != -1) {
                                    String str;
                                    int index = inputLine.indexOf(",");

                                    if( index != -1 ) {
                                        str = inputLine.substring(8, index);
                                        nInterval = Math.round(Float.parseFloat(str));
                                        if (mM3u8TimeCount < 2000) {
                                            if (mM3u8TimeCount > 0)
                                                mM3u8Time[mM3u8TimeCount] = mM3u8Time[mM3u8TimeCount-1] + nInterval;
                                            else
                                                mM3u8Time[mM3u8TimeCount]  = nInterval;

                                            mM3u8TimeCount++;
                                        }

                                    }
                                    else {
                                        str = inputLine.substring(8);
                                        nInterval = Math.round(Float.parseFloat(str));
                                        if (mM3u8TimeCount < 2000) {
                                            if (mM3u8TimeCount > 0)
                                                mM3u8Time[mM3u8TimeCount] = mM3u8Time[mM3u8TimeCount-1] + nInterval;
                                            else
                                                mM3u8Time[mM3u8TimeCount]  = nInterval;

                                            mM3u8TimeCount++;
                                        }
                                    }

                                    if ( preloadMillisecond >= nDuration * 1000 && preloadMillisecond < (nDuration + nInterval) * 1000 ) {
                                        mPreloadIndex = nCount;
                                    }
                                    nCount++;
                                    nDuration += nInterval;

                                }
                            }
                        }
                    }

                    buffer.close();
                    isr.close();
                    urlConn.disconnect();

                    if (mPlayerType == PlayerType.PlayerCodec) {
                        //设置预加载分片索引
                        native_codec_setPreloadSegIndex(mPreloadIndex);
                    }else if (mPlayerType == PlayerType.PlayerMedia) {
                        native_media_setPreloadSegIndex(mPreloadIndex);
                    }

                    SendInitCompleteMessage(true);

                } catch (Exception e) {
                    closeQuietly(buffer, isr, urlConn);
                    mPlayerType = PlayerType.PlayerMedia;
                    SendInitCompleteMessage(false);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Decides H.265 (true) or H.264 (false) from the first video track of the first segment. The
     * answer is true when no segment was found, when no track reports video/avc or video/hevc, or
     * when probing throws.
     */
    private boolean useH265Engine()
    {
        boolean bFlag=true;

        if( mTsFind == false ) {
            return bFlag;
        }

        if ( mTsPath == null ) {
            return bFlag;
        }

        MediaExtractor extractor = new MediaExtractor();
        try {
            // Opens the segment over the network through MediaExtractor, so this call blocks; it
            // runs on the init thread.
            extractor.setDataSource( mTsPath );
            int numTracks = extractor.getTrackCount();

            for (int i = 0; i < numTracks; ++i) {
                String mime = extractor.getTrackFormat(i).getString("mime");

                if (mime.equalsIgnoreCase("video/avc")) {       //H264
                    bFlag = false;
                    break;
                } else if (mime.equalsIgnoreCase("video/hevc")) {   //H265
                    bFlag = true;
                    break;
                }
            }

            extractor.release();
        } catch (Exception e) {
            extractor.release();
        }

        return bFlag;
    }

    /**
     * Runs the listener on the calling thread; any exception it throws is printed and swallowed.
     */
    private void SendInitCompleteMessage(boolean bSuccess) {
        try {
            if (mOnInitCompleteListener != null) {
                mOnInitCompleteListener.onInitComplete(getSmartPlayer(), bSuccess);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Closing the BufferedReader also closes the InputStreamReader it wraps, so isr is closed
     * directly only when no buffer was created.
     */
    private static void closeQuietly(BufferedReader buffer, InputStreamReader isr, HttpURLConnection urlConn) {
        try {
            if (buffer != null) {
                buffer.close();
            } else if (isr != null) {
                isr.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (urlConn != null) {
            urlConn.disconnect();
        }
    }

    /**
     * Blocks the calling thread; an interrupt is printed and the sleep ends early.
     */
    private static void sleep(int nMillisecond)
    {
        try {
            Thread.sleep(nMillisecond);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must follow engine selection, since initMediaPlayer builds the engine named by mPlayerType.
     * The locks are created before misPlayerBuilt is set, because every method gated on that flag
     * synchronizes on them.
     */
    public void createPlayer() {
        initMediaPlayer();
        mPlayerLock = new Object();
        mCallbackLock = new Object();
        misPlayerBuilt = true;
    }

    //重新准备播放
    public void reprepareAsync() {
        if ( misPlayerBuilt == false ||  misPrepared == false ) {
            return;
        }

        if (mPlayerType == PlayerType.PlayerSystem)
            return;

        try {
            String url ;
            if (mPlayerType == PlayerType.PlayerCodec) {
                url = native_codec_getLocalUrl(mPathIndex);
            } else {
                url = native_media_getLocalUrl(mPathIndex);
            }

            Log.i(TAG, "get local url: " + url);

            synchronized(mPlayerLock) {
                mPlayerStatus = PlayerStatus.PlayerPreparing;
                if (mPlayerType == PlayerType.PlayerCodec) {
                    mPlayerCodec.setDataSource(url);
                    mPlayerCodec.prepareAsync();
                } else {

                    mPlayerMedia.setDataSource(url);
                    mPlayerMedia.prepareAsync();
                }
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //返回当前缓存的时间
    //返回-1代表是system播放器
    public int getCacheTime() {
        if (mPlayerType == PlayerType.PlayerSystem) {
            return -1;
        }

        int nTsIndex = -1;
        if (mPlayerType == PlayerType.PlayerCodec) {
            nTsIndex = native_codec_getCacheTsIndex();
        } else {
            nTsIndex = native_media_getCacheTsIndex();
        }

        if ( nTsIndex >= 0 && nTsIndex <= mM3u8TimeCount-1 ) {
            return  mM3u8Time[nTsIndex];
        }

        return 0;
    }

    /**
     * Releases any previous engine of the active type before building a new one and wiring its
     * callbacks to the inner listener classes, so playIndex can be called repeatedly. The else
     * branch also serves PlayerSystem.
     */
    private void initMediaPlayer() {
        Log.i(TAG, "init MediaPlayer");

        if ( mPlayerType == PlayerType.PlayerCodec ) {
            if (mPlayerCodec != null) {
                mPlayerCodec.setDisplay(null);
                mPlayerCodec.reset();
                mPlayerCodec.release();
            }

            mPlayerCodec = new SmartMediaPlayer();
            mPlayerCodec.setOnBufferingUpdateListener(new OnCodecBufferingUpdateListenerClass());
            mPlayerCodec.setOnCompletionListener(new OnCodecCompletionListenerClass());
            mPlayerCodec.setOnErrorListener(new OnCodecErrorListenerClass());
            mPlayerCodec.setOnInfoListener(new OnCodecInfoListenerClass());
            mPlayerCodec.setOnPreparedListener(new OnCodecPreparedListenerClass());
            mPlayerCodec.setOnSeekCompleteListener(new OnCodecSeekCompleteListenerClass());
            mPlayerCodec.setOnVideoSizeChangedListener(new OnCodecVideoSizeChangedListenerClass());
        } else {
            if (mPlayerMedia != null) {
                mPlayerMedia.setDisplay(null);
                mPlayerMedia.reset();
                mPlayerMedia.release();
            }

            mPlayerMedia = new MediaPlayer();
            mPlayerMedia.setOnBufferingUpdateListener(new OnMediaBufferingUpdateListenerClass());
            mPlayerMedia.setOnCompletionListener(new OnMediaCompletionListenerClass());
            mPlayerMedia.setOnErrorListener(new OnMediaErrorListenerClass());
            mPlayerMedia.setOnInfoListener(new OnMediaInfoListenerClass());
            mPlayerMedia.setOnPreparedListener(new OnMediaPreparedListenerClass());
            mPlayerMedia.setOnSeekCompleteListener(new OnMediaSeekCompleteListenerClass());
            mPlayerMedia.setOnVideoSizeChangedListener(new OnMediaVideoSizeChangedListenerClass());
        }

        if ( mPlayerType != PlayerType.PlayerSystem) {
            mPlayerStatus = PlayerStatus.PlayerInit;
        }
    }

    public void setDisplay(SurfaceHolder sh) {
        if (misPlayerBuilt == false) {
            return;
        }

        Log.i(TAG, "enter setDisplay!");

        // Kept so playIndex can reattach the display to a newly built engine.
        mSurfaceHolder = sh;
        synchronized(mPlayerLock) {
            Log.i(TAG, "call setDisplay()");
            if (mPlayerType == PlayerType.PlayerCodec) {
                mPlayerCodec.setDisplay(sh);
            } else {
                mPlayerMedia.setDisplay(sh);
            }
        }

        Log.i(TAG, "exit setDisplay");
    }

    public void setSurface(Surface surface) {
        if (misPlayerBuilt == false) {
            return;
        }
        Log.i(TAG, "enter setSurface!");
        // Clearing the holder stops playIndex from reattaching an older SurfaceHolder over this
        // Surface.
        mSurfaceHolder = null;
        synchronized(mPlayerLock) {
            Log.i(TAG, "call setSurface()");
            if (mPlayerType == PlayerType.PlayerCodec) {
                mPlayerCodec.setSurface(surface);
            } else {
                mPlayerMedia.setSurface(surface);
            }
        }
    }

    /**
     * The system player takes the first URL directly and only after createPlayer; the other
     * engines pass the whole list to their native proxy with no headers, whether or not the player
     * is built.
     */
    public void setDataSource(String [] path) {
        Log.i(TAG, "setDataSource path.length = " + path.length);
        for ( int i =0 ; i < path.length; i++)
            Log.i(TAG, "jdoe:  setDataSource -> " + i + " : " + path[i]);

        if (mPlayerType == PlayerType.PlayerSystem) {
            if (misPlayerBuilt == false ) {
                return;
            }

            mPath = path;
            mPathIndex = 0;
            if (path.length > 0) {
                try {
                    if (mPlayerMedia != null)
                        mPlayerMedia.setDataSource(mPath[mPathIndex]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if ( mPlayerType == PlayerType.PlayerCodec ) {
                mPath = path;
                native_codec_setDataSource(path, null, null);
            } else if ( mPlayerType == PlayerType.PlayerMedia ) {
                mPath = path;
                native_media_setDataSource(path, null, null);
            }
        }
    }

    /**
     * Validates index against the last path list before playIndex, which does the actual switch.
     */
    public void playUrl(int index) throws IOException, IllegalArgumentException, IllegalStateException {
        Log.i(TAG, "play urlindex =" + index + " path.length = " + mPath.length);

        if (misPlayerBuilt == false)
            return;

        if (mPlayerType == PlayerType.PlayerSystem)
            return;

        if (index < 0 || index >= mPath.length) {
            throw new IllegalArgumentException("error arg!");
        }

        playIndex(index);
    }

    /**
     * Resolves the local URL before taking the lock and throws if it is null or "error". It then
     * rebuilds the engine and reapplies stream type, volume and display, since a fresh engine has
     * none of them. mPathIndex is updated before prepareAsync so prepared callbacks report the new
     * URL.
     */
    private void  playIndex(int index) throws IOException, IllegalArgumentException, IllegalStateException {
        if (misPlayerBuilt == false)
            return;

        if (mPlayerType == PlayerType.PlayerSystem)
            return;

        String localUrl;
        if (mPlayerType == PlayerType.PlayerCodec) {
            localUrl = native_codec_getLocalUrl(index);
        } else {
            localUrl = native_media_getLocalUrl(index);
        }

        Log.i(TAG, "get local url: " + localUrl);
        if ( localUrl == null || "error".equals(localUrl)) {
            throw new IllegalArgumentException("get local url error!, local url = " + localUrl);
        }

        synchronized(mPlayerLock) {
            Log.i(TAG, "reset MediaPlayer");
            Log.i(TAG, "call MediaPlayer.rese()");

            initMediaPlayer();

            mPathIndex = index;



            if (mPlayerType == PlayerType.PlayerCodec) {
                // A stream type of 0 or less, including the -1 set by initValue, is treated as not
                // set.
                if (mAudioStreamType > 0) {
                    mPlayerCodec.setAudioStreamType(mAudioStreamType);
                }

                if (mLeftVolume >= 0 && mRightVolume >= 0) {
                    mPlayerCodec.setVolume(mLeftVolume, mRightVolume);
                }

                if (mSurfaceHolder != null) {
                    mPlayerCodec.setDisplay(mSurfaceHolder);
                }

                Log.i(TAG, "setDataSource: " + localUrl);
                mPlayerCodec.setDataSource(localUrl);
                mPlayerStatus = PlayerStatus.PlayerPreparing;
                Log.i(TAG, "call pre");
                mPlayerCodec.prepareAsync();

            } else {
                if (mAudioStreamType > 0) {
                    mPlayerMedia.setAudioStreamType(mAudioStreamType);
                }

                if (mLeftVolume >= 0 && mRightVolume >= 0) {
                    mPlayerMedia.setVolume(mLeftVolume, mRightVolume);
                }

                if (mSurfaceHolder != null) {
                    mPlayerMedia.setDisplay(mSurfaceHolder);
                }

                Log.i(TAG, "setDataSource: " + localUrl);
                mPlayerMedia.setDataSource(localUrl);
                mPlayerStatus = PlayerStatus.PlayerPreparing;
                Log.i(TAG, "call prepareAsync");
                mPlayerMedia.prepareAsync();
            }
        }

    }

    public int getCurrentPlayUrl() {
        return mPathIndex;
    }

    @SuppressWarnings("unused")
    private boolean checkFileSystemCanWrite() {
        boolean result = false;
        try {
            Date now=new Date() ;
            long  times = now.getTime();

            String FileName = Environment.getExternalStorageDirectory().toString()+"/"+times+".test" ;
            Log.i(TAG, "sdcard test file path = " + FileName);
            File f = new File(FileName);

            result = f.createNewFile();
            f.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public void setSDCardisAvailable(boolean flag) {
        // The native layer of the active engine gets a false availability flag, a null path and
        // zero sizes; the flag argument is only logged.
        Log.i(TAG, "enter setSDCardisAvailable = " + flag);
        boolean isSDCardAvailable = false;

        if (mPlayerType != PlayerType.PlayerSystem) {

            if (mPlayerType == PlayerType.PlayerCodec) {
                codec_setNativeSDCardAvailable(isSDCardAvailable, null,  0, 0,0);
            } else {
                media_setNativeSDCardAvailable(isSDCardAvailable, null, 0,0,0);
            }
        }
    }

    public void setSn(String sn) {
        // The system player has no native proxy, so the serial and the user agent below are
        // ignored for it.
        Log.i(TAG, "enter setSn sn = " + sn);
        if (mPlayerType == PlayerType.PlayerCodec) {
            native_codec_setSn(sn);
        }else if (mPlayerType == PlayerType.PlayerMedia) {
            native_media_setSn(sn);
        }

    }

    public void setUserAgent(String useragent) {
        Log.i(TAG, "enter useragent = " + useragent);
        if (mPlayerType == PlayerType.PlayerCodec) {
            native_codec_setUserAgent(useragent);
        }else if (mPlayerType == PlayerType.PlayerMedia) {
            native_media_setUserAgent(useragent);
        }
    }

    /**
     * Single-URL form: mPath becomes a one-entry array, so index 0 is the only valid playUrl
     * argument.
     */
    public void setDataSource(String path) {
        Log.i(TAG, "enter setDataSource path = " + path);

        if (mPlayerType == PlayerType.PlayerSystem) {
            if (misPlayerBuilt == false)
                return;

            mPath = new String[1];
            mPath[0] = path;
            mPathIndex = 0;

            try {
                if (mPlayerMedia != null)
                    mPlayerMedia.setDataSource(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
             if ( mPlayerType == PlayerType.PlayerCodec ) {
                 mPath = new String[1];
                 mPath[0] = path;
                 native_codec_setDataSource(path, null, null);
             } else if ( mPlayerType == PlayerType.PlayerMedia ) {
                 mPath = new String[1];
                 mPath[0] = path;
                 native_media_setDataSource(path, null, null);
             }
        }
    }

    /**
     * Headers are flattened into parallel key and value arrays in the map's iteration order. With
     * null headers both arrays are null and the stored mHeaders keeps its previous value; for the
     * system player the headers are not used.
     */
    public void setDataSource(String [] path, Map<String, String> headers) {
        Log.i(TAG, "enter setDataSource path.length = " + path.length);

        if (mPlayerType == PlayerType.PlayerSystem) {
            if (misPlayerBuilt == false)
                return;
            mPathIndex = 0;
            mPath = path;
            if ( path.length > 0 ) {
                try {
                    if (mPlayerMedia != null) {
                        mPlayerMedia.setDataSource(mPath[mPathIndex]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            String[]  key = null;
            String[]  value = null;
            mPath = path;
            if (headers != null) {
                key = new String[headers.size()];
                value = new String[headers.size()];
                int i = 0;
                for (Map.Entry<String,String> entry : headers.entrySet()) {
                    key[i]   = entry.getKey();
                    value[i] = entry.getValue();
                    i++;
                }

                mHeaders = headers;
            }

            if (mPlayerType == PlayerType.PlayerCodec) {
                native_codec_setDataSource(path, key, value);
            } else {
                native_media_setDataSource(path, key, value);
            }
        }
    }

    /**
     * Same flattening as the array form, for a single URL.
     */
    public void setDataSource(String path, Map<String, String> headers) {
        Log.i(TAG, "enter setDataSource path = " + path);
         if (mPlayerType == PlayerType.PlayerSystem) {
             if (misPlayerBuilt == false)
                 return;
             mPath = new String[1];
             mPath[0] = path;
             mPathIndex = 0;
             try {
                 if (mPlayerMedia != null) {
                     mPlayerMedia.setDataSource(path);
                 }
             } catch (Exception e) {
                 e.printStackTrace();
             }
         } else {
             String[]  key = null;
             String[]  value = null;
             mPath = new String[1];
             mPath[0] = path;
             if (headers != null) {
                 key = new String[headers.size()];
                 value = new String[headers.size()];
                 int i = 0;
                 for (Map.Entry<String,String> entry : headers.entrySet()) {
                     key[i]   = entry.getKey();
                     value[i] = entry.getValue();
                     i++;
                 }
                 mHeaders = headers;
             }

              if ( mPlayerType == PlayerType.PlayerCodec ) {
                  native_codec_setDataSource(path, key, value);
              } else {
                  native_media_setDataSource(path, key, value);
              }
         }
    }

    /**
     * Synchronous path: the native proxy must prepare with a return of 0, its local URL must be
     * valid, and then the engine is prepared in place. Either native failure is thrown as
     * IllegalStateException. The system player simply prepares its MediaPlayer.
     */
    public void prepare() throws IOException, IllegalStateException {
        Log.i(TAG, "enter prepare!");
        if (misPlayerBuilt == false) {
            return;
        }

        int ret;

        if (mPlayerType == PlayerType.PlayerSystem) {
            synchronized(mPlayerLock) {
                if (mPlayerMedia != null)
                    mPlayerMedia.prepare();
            }
            return;
        }

        if (mPlayerType == PlayerType.PlayerCodec) {
            ret = native_codec_prepare();
        } else {
            ret = native_media_prepare();
        }

        if (ret != 0) {
            Log.i(TAG, "prepare throw exception");
            throw new IllegalStateException("native prepare error!");
        } else {
            String path;
            if (mPlayerType == PlayerType.PlayerCodec) {
                path = native_codec_getLocalUrl(mPathIndex);
            } else {
                path = native_media_getLocalUrl(mPathIndex);
            }

            Log.i(TAG, "get local url: " + path);
            if ( path == null || "error".equals(path)) {
                Log.i(TAG, "prepare throw exception");
                throw new IllegalStateException("native get local url error!");
            }

            synchronized (mPlayerLock) {
                Log.i(TAG, "call setDataSource() path = " + path);
                if (mPlayerType == PlayerType.PlayerCodec) {
                    mPlayerCodec.setDataSource(path);
                    mPlayerStatus = PlayerStatus.PlayerPreparing;
                    Log.i(TAG, "call prepare()");
                    mPlayerCodec.prepare();
                    mPlayerStatus = PlayerStatus.PlayerPrepared;
                }else {
                    mPlayerMedia.setDataSource(path);
                    mPlayerStatus = PlayerStatus.PlayerPreparing;
                    Log.i(TAG, "call prepare()");
                    mPlayerMedia.prepare();
                    mPlayerStatus = PlayerStatus.PlayerPrepared;
                }
            }

            // Tells the native proxy that preparation finished, as the async prepared handlers do.
            pushMessage(MESSAGE_PREPARE, 0, 0);
            Log.i(TAG, "exit prepare!");
        }
    }

    /**
     * For the proxy engines this only starts native preparation; the engine itself is prepared
     * later, when the proxy posts PROXY_PREPARED. Unlike the other calls, it is not gated on
     * misPlayerBuilt for these engines.
     */
    public void prepareAsync() {
        Log.i(TAG, "prepareAsync!");

        if (mPlayerType == PlayerType.PlayerSystem) {
            if (misPlayerBuilt == false)
                return;

            synchronized (mPlayerLock) {
                if (mPlayerMedia != null)
                    mPlayerMedia.prepareAsync();
            }

            return;
        }

        if (mPlayerType == PlayerType.PlayerCodec) {
            native_codec_prepareAsync();
        } else {
            native_media_prepareAsync();
        }
    }

    public void start() throws IllegalStateException {
        Log.i(TAG, "enter start()");
        if (misPlayerBuilt == false) {
            return;
        }

        if (mPlayerType == PlayerType.PlayerSystem) {
            synchronized(mPlayerLock) {
                Log.i(TAG, "call MediaPlayer.start()");
                if (mPlayerMedia != null)
                    mPlayerMedia.start();
            }
            return;
        }

        // Only acts when not already playing. Resume type 1 follows a pause and type 2 follows a
        // seek, reporting mSeekPos if set and the engine's position otherwise.
        if (isPlaying() == false) {
            synchronized(mPlayerLock) {
                Log.i(TAG, "call start()");
                if (mPlayerType == PlayerType.PlayerCodec) {
                    mPlayerCodec.start();

                    if (mPlayerStatus == PlayerStatus.PlayerPause) {
                        pushMessage(MESSAGE_RESUME, 1, mPlayerCodec.getCurrentPosition());
                    } else if (mPlayerStatus == PlayerStatus.PlayerSeekComplete
                            || mPlayerStatus == PlayerStatus.PlayerSeeking) {
                        if (mSeekPos != -1) {
                            pushMessage(MESSAGE_RESUME, 2, mSeekPos);
                            mSeekPos = -1;
                        } else{
                            pushMessage(MESSAGE_RESUME, 2, mPlayerCodec.getCurrentPosition());
                        }
                    }
                } else {
                    mPlayerMedia.start();

                    if (mPlayerStatus == PlayerStatus.PlayerPause) {
                        pushMessage(MESSAGE_RESUME, 1, mPlayerMedia.getCurrentPosition());
                    } else if (mPlayerStatus == PlayerStatus.PlayerSeekComplete
                                || mPlayerStatus == PlayerStatus.PlayerSeeking) {
                        if (mSeekPos != -1) {
                                pushMessage(MESSAGE_RESUME, 2, mSeekPos);
                            mSeekPos = -1;
                        } else{
                            pushMessage(MESSAGE_RESUME, 2, mPlayerMedia.getCurrentPosition());
                        }
                    }
                }
                mPlayerStatus = PlayerStatus.PlayerPlaying;
            }
        }
    }

    public void stop() throws IllegalStateException {
        Log.i(TAG, "enter stop");
        if (misPlayerBuilt == false) {
            return;
        }

        if (mPlayerType == PlayerType.PlayerSystem) {
            synchronized(mPlayerLock) {
                if (mPlayerMedia != null)
                    mPlayerMedia.stop();
            }
            return;
        }

        // Reports stop type 1 with the position read before stopping; a player that is not playing
        // is left untouched.
        if (isPlaying() == true) {

            synchronized (mPlayerLock) {
                Log.i(TAG, "call stop()");
                if (mPlayerType == PlayerType.PlayerCodec) {
                    Log.i(TAG, "mPlayer = " + mPlayerCodec);
                    pushMessage(MESSAGE_STOP, 1, mPlayerCodec.getCurrentPosition());
                    mPlayerCodec.stop();
                } else {
                    Log.i(TAG, "mPlayer = " + mPlayerMedia);
                    pushMessage(MESSAGE_STOP, 1, mPlayerMedia.getCurrentPosition());
                    mPlayerMedia.stop();
                }
                mPlayerStatus = PlayerStatus.PlayerStop;
            }
        }
    }

    public void pause() throws IllegalStateException {
        Log.i(TAG, "enter pause!");
        if (misPlayerBuilt == false) {
            return;
        }
        if (mPlayerType == PlayerType.PlayerSystem) {
            synchronized(mPlayerLock) {
                if (mPlayerMedia != null)
                    mPlayerMedia.pause();
            }
            return;
        }

        // The position is read before pausing and sent as arg1, which pushMessage stores under
        // "position".
        if (isPlaying() == true) {

            synchronized (mPlayerLock) {
                Log.i(TAG, "call pause()");
                if (mPlayerType == PlayerType.PlayerCodec) {
                    pushMessage(MESSAGE_PAUSE, mPlayerCodec.getCurrentPosition(), 0);
                    mPlayerCodec.pause();
                } else {
                    pushMessage(MESSAGE_PAUSE, mPlayerMedia.getCurrentPosition(), 0);
                    mPlayerMedia.pause();
                }
                mPlayerStatus = PlayerStatus.PlayerPause;
            }
        }
     }

    public void setWakeMode(Context context, int mode) {
        Log.i(TAG, "enter setWakeMode!");
        if (misPlayerBuilt == false) {
            return;
        }

        synchronized(mPlayerLock) {
            if (mPlayerType == PlayerType.PlayerCodec) {
                mPlayerCodec.setWakeMode(context, mode);
            } else {
                mPlayerMedia.setWakeMode(context, mode);
            }
        }
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        Log.i(TAG, "enter setScreenOnWhilePlaying");
        if (misPlayerBuilt == false) {
            return;
        }

        synchronized (mPlayerLock) {
            // Recorded in mScreenOn, but not reapplied when playIndex rebuilds the engine.
            mScreenOn = screenOn;
            if (mPlayerType == PlayerType.PlayerCodec) {
                mPlayerCodec.setScreenOnWhilePlaying(screenOn);
            } else {
                mPlayerMedia.setScreenOnWhilePlaying(screenOn);
            }
        }
    }

    /**
     * Returns -1 before createPlayer; otherwise whatever the active engine reports.
     */
    public int getVideoWidth() {
        Log.i(TAG, "enter getVideoWidth!");
        int width = -1;

        if (misPlayerBuilt == false) {
            return width;
        }

        synchronized(mPlayerLock) {
            if (mPlayerType == PlayerType.PlayerCodec) {
                width = mPlayerCodec.getVideoWidth();
            } else {
                width = mPlayerMedia.getVideoWidth();
            }
        }
        return width;
    }

    public int getVideoHeight() {
        Log.i(TAG, "enter getVideoHeight!");
        int height = -1;
        if (misPlayerBuilt == false) {
            return height;
        }

        synchronized(mPlayerLock) {
            if (mPlayerType == PlayerType.PlayerCodec) {
                height = mPlayerCodec.getVideoHeight();
            } else {
                height = mPlayerMedia.getVideoHeight();
            }
        }
        return height;
    }

    /**
     * False before createPlayer or when the active engine is null; start, stop and pause rely on
     * this check.
     */
    public boolean isPlaying() {
        Log.i(TAG, "enter isPlaying!");
        boolean isplaying = false;

        if (misPlayerBuilt == false) {
            return isplaying;
        }

        synchronized(mPlayerLock) {
            if (mPlayerType == PlayerType.PlayerCodec) {
                if (mPlayerCodec != null)
                    isplaying = mPlayerCodec.isPlaying();
            } else {
                if (mPlayerMedia != null)
                    isplaying = mPlayerMedia.isPlaying();
            }
        }

        return isplaying;
    }

    /**
     * Ignored for live streams. The codec engine is paused first and misSeekComplete cleared;
     * OnCodecSeekCompleteListenerClass restarts it when the status allows. The pre-seek position
     * is reported, and once prepared, PICTURE_STOP is sent to the info listener.
     */
    public void seekTo(int msec) throws IllegalStateException {
        Log.i(TAG, "enter seekTo msec = " + msec);

        if (misPlayerBuilt == false || mBroadcast ) {
            return;
        }

        if (mPlayerType == PlayerType.PlayerSystem) {
            synchronized(mPlayerLock) {
                if (mPlayerMedia != null)  {
                    mPlayerMedia.seekTo(msec);
                    if ( misPlayerPrepared && mOnInfoListener != null )
                        mOnInfoListener.onInfo(this, MEDIA_INFO_PICTURE_STOP, 0);
                }
            }
            return;
        }

        synchronized(mPlayerLock) {

            // Status and target are set before the seek is issued, since the seek-complete
            // handlers and start() read them.
            mPlayerStatus = PlayerStatus.PlayerSeeking;
            mSeekPos = msec;
            if (mPlayerType == PlayerType.PlayerCodec) {
                misSeekComplete = false;

                mPlayerCodec.pause();
                pushMessage(MESSAGE_SEEK, mPlayerCodec.getCurrentPosition(), 0);
                mPlayerCodec.seekTo(msec, false);
                Log.i(TAG, "jdoe check: seekto");
            } else {
                pushMessage(MESSAGE_SEEK, mPlayerMedia.getCurrentPosition(), 0);
                mPlayerMedia.seekTo(msec);
            }

            if ( misPlayerPrepared && mOnInfoListener != null )
                mOnInfoListener.onInfo(this, MEDIA_INFO_PICTURE_STOP, 0);
        }
    }

    /**
     * Returns 0 before createPlayer.
     */
    public int getCurrentPosition() {
        Log.i(TAG, "enter getCurrentPosition");
        int currentposition = 0;
        if (misPlayerBuilt == false) {
            return currentposition;
        }

        synchronized(mPlayerLock) {
            if (mPlayerType == PlayerType.PlayerCodec) {
                currentposition = mPlayerCodec.getCurrentPosition();
            } else {
                currentposition = mPlayerMedia.getCurrentPosition();
            }
        }

        return currentposition;
    }

    /**
     * Returns -1 before createPlayer.
     */
    public int getDuration() {
        Log.i(TAG, "enter getDuration ");
        int duration = -1;
        if (misPlayerBuilt == false) {
             return duration;
        }

        synchronized(mPlayerLock) {
            if ( mPlayerType == PlayerType.PlayerCodec) {
                duration = mPlayerCodec.getDuration();
            } else {
                duration = mPlayerMedia.getDuration();
            }
        }

        return duration;
    }

    /**
     * Releases the active engine and both native contexts when the object is collected.
     */
    @Override
    protected void finalize() {
        Log.i(TAG, "enter finalize");
        if (misPlayerBuilt == true) {
            if ( mPlayerType == PlayerType.PlayerCodec) {
                if ( mPlayerCodec != null ) {
                    mPlayerCodec.release();
                    mPlayerCodec = null;
                }
            } else {
                if ( mPlayerMedia != null ) {
                    mPlayerMedia.release();
                    mPlayerMedia = null;
                }
            }
            misPlayerBuilt = false;
        }

        native_codec_finalize();
        native_media_finalize();
    }

    /**
     * Both native proxies are released even when the player was never built, and the engine of the
     * active type is dropped.
     */
    public void release() {
        Log.i(TAG, "enter release");

        if (misPlayerBuilt == true) {
            synchronized(mPlayerLock) {
                if ( mPlayerType == PlayerType.PlayerCodec) {
                    mPlayerCodec.release();
                    mPlayerCodec = null;
                } else {
                    mPlayerMedia.release();
                    mPlayerMedia = null;
                }
            }
            misPlayerBuilt = false;
        }

        native_codec_release();
        native_media_release();
    }

    public void setAudioStreamType(int streamtype) {
        Log.i(TAG, "enter setAudioStreamType type = " + streamtype);
        if (misPlayerBuilt == false) {
            return ;
        }

        synchronized (mPlayerLock) {
            if (mPlayerType == PlayerType.PlayerCodec) {
                mPlayerCodec.setAudioStreamType(streamtype);
            } else {
                mPlayerMedia.setAudioStreamType(streamtype);
            }
            // Stored so playIndex can reapply it to a rebuilt engine.
            mAudioStreamType = streamtype;
        }
    }

    public void setLooping(boolean looping) {
        Log.i(TAG, "enter setLooping");
        if (misPlayerBuilt == false) {
            return;
        }

        synchronized(mPlayerLock) {
            if (mPlayerType == PlayerType.PlayerCodec) {
                mPlayerCodec.setLooping(looping);
            } else {
                mPlayerMedia.setLooping(looping);
            }
        }
     }

    public boolean isLooping() {
        Log.i(TAG, "enter isLooping");
        boolean isloop = false;
        if (misPlayerBuilt == false)  {
            return isloop;
        }

        synchronized(mPlayerLock) {
            Log.i(TAG, "call isLooping");
            if (mPlayerType == PlayerType.PlayerCodec) {
                isloop = mPlayerCodec.isLooping();
            } else {
                isloop = mPlayerMedia.isLooping();
            }
        }

        return isloop;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        Log.i(TAG, "enter setVolume, left = " + leftVolume + " right = " +
                rightVolume );
        if (misPlayerBuilt == false) {
            return ;
        }

        synchronized(mPlayerLock) {
            if (mPlayerType == PlayerType.PlayerCodec) {
                mPlayerCodec.setVolume(leftVolume, rightVolume);
            } else {
                mPlayerMedia.setVolume(leftVolume, rightVolume);
            }
            // Stored so playIndex can reapply it; both values must be 0 or more for that.
            mLeftVolume = leftVolume;
            mRightVolume = rightVolume;
        }
    }

    public void setAudioSessionId(int sessionId)
            throws IllegalArgumentException, IllegalStateException {
        if (misPlayerBuilt == false) {
            return ;
        }

        synchronized(mPlayerLock) {
            if (mPlayerType == PlayerType.PlayerCodec) {
                mPlayerCodec.setAudioSessionId(sessionId);
            } else {
                mPlayerMedia.setAudioSessionId(sessionId);
            }
        }
    }

    /**
     * Returns -1 before createPlayer.
     */
    public int getAudioSessionId() {
        int audioSessionId = -1;

        if (misPlayerBuilt == false) {
            return audioSessionId;
        }

        synchronized(mPlayerLock) {
            if (mPlayerType == PlayerType.PlayerCodec) {
                audioSessionId = mPlayerCodec.getAudioSessionId();
            } else {
                audioSessionId = mPlayerMedia.getAudioSessionId();
            }
        }

        return audioSessionId;
    }

    public void setAuxEffectSendLevel(float level) {
        if (misPlayerBuilt == false)
            return;

        synchronized(mPlayerLock) {
            if (mPlayerType == PlayerType.PlayerCodec) {
                mPlayerCodec.setAuxEffectSendLevel(level);
            } else {
                mPlayerMedia.setAuxEffectSendLevel(level);
            }
        }
    }

    public void setVideoScalingMode(int mode) {
        if (misPlayerBuilt == false)
            return;

        synchronized(mPlayerLock) {
            if (mPlayerType == PlayerType.PlayerCodec) {
                mPlayerCodec.setVideoScalingMode(mode);
            } else {
                mPlayerMedia.setVideoScalingMode(mode);
            }
        }
        // Recorded after the lock is released; playIndex does not reapply it.
        mVideoScalingMode = mode;
    }

    /**
     * Builds the key/value payload for the native proxy. Example: a pause at 12345 ms gives key
     * "position" and value "12345". Prepare and unknown types send null arrays. The codec engine
     * goes to the codec proxy; every other type, including system, goes to the media proxy.
     */
    private void pushMessage(int type, int arg1, int arg2) {
        String[] key = null ;
        String[] value = null;

        switch(type) {
            case MESSAGE_PREPARE:

                break;
            case MESSAGE_PAUSE:
                key = new String[]{"position"};
                value = new String[]{String.valueOf(arg1)};
                break;
            case MESSAGE_BUFFER:
                key = new String[]{"position", "perecnt"};
                value = new String[]{String.valueOf(arg1), String.valueOf(arg2)};
                break;
            case MESSAGE_RESUME:
                key = new String[]{"resume_type", "position"};
                value = new String[]{String.valueOf(arg1), String.valueOf(arg2)};
                break;
            case MESSAGE_SEEK:
                key = new String[]{"position"};
                value = new String[]{String.valueOf(arg1)};
                break;
            case MESSAGE_STOP:
                key = new String[]{"stop_type", "position"};
                value = new String[]{String.valueOf(arg1), String.valueOf(arg2)};
                break;
            case MESSAGE_ERROR:
                key = new String[]{"code", "desc"};
                value = new String[]{String.valueOf(arg1), String.valueOf(arg2)};
                break;

        }

        if (mPlayerType == PlayerType.PlayerCodec) {
            native_codec_pushMessage(type, key, value);
        } else {
            native_media_pushMessage(type, key, value);
        }
    }

    /**
     * Mirrors MediaPlayer's constants where the names match; MEDIA_INFO_DOWNLOAD_SPEED and the two
     * PICTURE codes are produced by this class itself.
     */
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;

    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;

    public static final int MEDIA_INFO_UNKNOWN = 1;

    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;

    public static final int MEDIA_INFO_BUFFERING_START = 701;

    public static final int MEDIA_INFO_BUFFERING_END = 702;

    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;

    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;

    public static final int MEDIA_INFO_METADATA_UPDATE = 802;

    public static final int MEDIA_INFO_DOWNLOAD_SPEED = 8192;

    public static final int MEDIA_INFO_PICTURE_STOP = 2017;

    public static final int MEDIA_INFO_PICTURE_START = 2018 ;

    public static final int MEDIA_ERROR_UNKNOWN = 1;

    public static final int MEDIA_ERROR_SERVER_DIED = 100;

    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK =
                                                                       200;

    public static final boolean METADATA_ALL = false;

    public static final boolean METADATA_UPDATE_ONLY = true;

    public static final boolean APPLY_METADATA_FILTER = true;

    public static final boolean BYPASS_METADATA_FILTER = false;

    /**
     * May be called on a background thread when the engine is chosen by playlist parsing.
     */
    public interface OnInitCompleteListener {
        void onInitComplete(SmartPlayer smartPlayer, boolean bSuccess);
    }

    public void setOnInitCompleteListener(OnInitCompleteListener listener) {
        mOnInitCompleteListener = listener;
    }

    private OnInitCompleteListener mOnInitCompleteListener;


    /**
     * Called on the event handler's looper when the proxy posts PROXY_PRE_DOWNLOAD_FINISH.
     */
    public interface OnPreloadCompleteListener {
        void OnPreloadComplete(SmartPlayer smartPlayer);
    }

    public void setOnPreloadCompleteListener(OnPreloadCompleteListener listener) {
        mOnPreloadCompleteListener = listener;
    }

    private OnPreloadCompleteListener mOnPreloadCompleteListener;


    /**
     * Receives the URL from mPath at mPathIndex, or null when the index is out of range.
     */
    public interface OnPreparedListenerUrl {
        void onPrepared(SmartPlayer smartPlayer, String url);
    }

    public void setOnPreparedListenerUrl(OnPreparedListenerUrl listener) {
        mOnPreparedListenerUrl = listener;
    }

    private OnPreparedListenerUrl mOnPreparedListenerUrl;

    public interface OnPreparedListener {
        void onPrepared(SmartPlayer smartPlayer);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    private OnPreparedListener mOnPreparedListener;

    /**
     * Also fired for the codec engine when an unhandled PROXY_ERROR stops playback.
     */
    public interface OnCompletionListenerUrl {
        void onCompletion(SmartPlayer smartPlayer, String url);
    }

    public void setOnCompletionListenerUrl(OnCompletionListenerUrl listener) {
        mOnCompletionListenerUrl = listener;
    }

    private OnCompletionListenerUrl mOnCompletionListenerUrl;

    public interface OnCompletionListener {
        void onCompletion(SmartPlayer smartPlayer);
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    private OnCompletionListener  mOnCompletionListener;

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(SmartPlayer smartPlayer, int percent);
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    private OnBufferingUpdateListener  mOnBufferingUpdateListener;

    public interface OnSeekCompleteListener {
        void onSeekComplete(SmartPlayer smartPlayer);
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    private OnSeekCompleteListener mOnSeekCompleteListener;

    public interface OnVideoSizeChangedListener {
        public void onVideoSizeChanged(SmartPlayer smartPlayer, int width, int height);
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    public interface OnM3u8IpListener {
        public void onM3u8TsInfo(SmartPlayer smartPlayer, String Info);
    }

    public void setOnM3u8IpListener(OnM3u8IpListener listener) {
        mOnM3u8IpListener = listener;
    }

    private OnM3u8IpListener  mOnM3u8IpListener;


    /**
     * Returning true keeps the engine running and restores the previous status; false lets
     * PROXY_ERROR stop and reset the engine.
     */
    public interface OnErrorListener {
        boolean onError(SmartPlayer smartPlayer, int what, int extra);
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    private OnErrorListener mOnErrorListener;

    /**
     * Also receives DOWNLOAD_SPEED and the PICTURE_STOP and PICTURE_START events generated by this
     * class.
     */
    public interface OnInfoListener {
        boolean onInfo(SmartPlayer smartPlayer, int what, int extra);
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    private OnInfoListener mOnInfoListener;

    public interface OnTsInfoListener {
        public void onTsInfo(SmartPlayer smartPlayer, Map<String,String> TsInfo);
    }

    public void setOnTsInfoListener(OnTsInfoListener listener) {
        mOnTsInfoListener = listener;
    }

    private OnTsInfoListener mOnTsInfoListener;

    /**
     * Per-engine native entry points; each init must run after its libraries are loaded, and each
     * setup happens in the constructor.
     */
    private static final native void native_codec_init();
    private final native void native_codec_setup(Object smartplayer_this);
    private final native void native_codec_finalize();
    private final native void native_codec_release();
    private final native void native_codec_reset();
    private final native void native_codec_setDataSource(
            String path, String[] keys, String[] values);

    private final native void native_codec_setDataSource(
            String[] path, String[] keys, String[] values);

    private final native String native_codec_getLocalUrl(int index);
    private native int native_codec_prepare();
    private native int native_codec_prepareAsync();
    private native void native_codec_setSn(String sn);

    private native void native_codec_setUserAgent(String userAgent);
    private native void native_codec_pushMessage(int type, String[] key, String[] value);

    // set preload m3u8 ts seg index
    private native void native_codec_setPreloadSegIndex(int nIndex);

    /**
     * Index of the segment currently cached by the codec proxy; getCacheTime maps it to seconds.
     */
    private native int native_codec_getCacheTsIndex();


    private static final native void native_media_init();
    private final native void native_media_setup(Object smartplayer_this);
    private final native void native_media_finalize();
    private final native void native_media_release();
    private final native void native_media_reset();
    private final native void native_media_setDataSource(
            String path, String[] keys, String[] values);

    private final native void native_media_setDataSource(
            String[] path, String[] keys, String[] values);

    private final native String native_media_getLocalUrl(int index);
    private native int native_media_prepare();
    private native int native_media_prepareAsync();
    private native void native_media_setSn(String sn);
    private native void native_media_setUserAgent(String userAgent);
    private native void native_media_pushMessage(int type, String[] key, String[] value);

    // set preload m3u8 ts seg index
    private native void native_media_setPreloadSegIndex(int nIndex);
    /**
     * Index of the segment currently cached by the media proxy, used the same way.
     */
    private native int native_media_getCacheTsIndex();

    private native void codec_setNativeSDCardAvailable(boolean isAvailable, String path, long fsType, long maxBlock, long blockSize);
    private native void media_setNativeSDCardAvailable(boolean isAvailable, String path, long fsType, long maxBlock, long blockSize);

    private static final String TAG = "SmartPlayer";

    /**
     * Passes the percentage through under mCallbackLock.
     */
    private class OnCodecBufferingUpdateListenerClass
            implements SmartMediaPlayer.OnBufferingUpdateListener {
        public void onBufferingUpdate(SmartMediaPlayer mp, int percent) {
            Log.i(TAG, "recv MediaPlayer onBufferingUpDateListener, percent = " + percent);

            if (mOnBufferingUpdateListener != null) {
                synchronized(mCallbackLock) {
                    mOnBufferingUpdateListener.onBufferingUpdate(getSmartPlayer(), percent);
                }
            }
        }
    }

    private class OnCodecCompletionListenerClass
            implements SmartMediaPlayer.OnCompletionListener {
        /**
         * Reports stop type 0 with the final position before stopping the engine, then calls both
         * completion listeners with the current URL.
         */
        public void onCompletion(SmartMediaPlayer mp) {
            Log.i(TAG, "recv MediaCodec onCompletion");

            pushMessage(MESSAGE_STOP, 0, mPlayerCodec.getCurrentPosition());

            mp.setDisplay(null);
            mp.stop();

            if (mOnCompletionListener != null) {
                synchronized(mCallbackLock) {
                    Log.i(TAG, "send onCompletion");
                    mOnCompletionListener.onCompletion(getSmartPlayer());
                }
            }

            if (mOnCompletionListenerUrl != null) {
                String url = null;

                if (mPathIndex >= 0 && mPathIndex < mPath.length) {
                    url = mPath[mPathIndex];
                }

                synchronized(mCallbackLock) {
                    Log.i(TAG, "send onCompletion url = " + url);
                    mOnCompletionListenerUrl.onCompletion(getSmartPlayer(), url);
                }
            }

        }
    }

    private class OnCodecErrorListenerClass
            implements SmartMediaPlayer.OnErrorListener {
        /**
         * Marks the status as Error while the listener runs; if it returns true and nothing else
         * changed the status, the previous status is restored.
         */
        public boolean onError(SmartMediaPlayer mp, int what, int extra) {
            Log.i(TAG, "recv MediaPlayer onError, what = " + what + " extra = " + extra);

            boolean ret = false;

            PlayerStatus  playerStatus = mPlayerStatus;
            mPlayerStatus = PlayerStatus.PlayerError;

            if (mOnErrorListener != null) {
                synchronized(mCallbackLock) {
                    Log.i(TAG, "call mOnErrorListener");
                    ret = mOnErrorListener.onError(getSmartPlayer(), what, extra);
                }
            }

            if (ret == true && mPlayerStatus == PlayerStatus.PlayerError) {
                mPlayerStatus = playerStatus;
            }

             return  ret;
        }
    }

    private class OnCodecInfoListenerClass
            implements SmartMediaPlayer.OnInfoListener {
        /**
         * Forwards every info code; once prepared, 701 also produces PICTURE_STOP and 702 produces
         * PICTURE_START.
         */
        public boolean onInfo(SmartMediaPlayer mp, int what, int extra) {
            if ( what == 701 || what == 702 || what == 703 || what == 705 || what == 707 )
                Log.i(TAG, "jdoe check onInfo, what = " + what + " extra = " + extra);
            boolean ret = false;
            if (mOnInfoListener != null) {
                synchronized(mCallbackLock) {
                    Log.i(TAG, "call mOnInfoListener");
                    ret = mOnInfoListener.onInfo(getSmartPlayer(), what, extra);

                    if ( misPlayerPrepared && what == 701 )  {
                        mOnInfoListener.onInfo(getSmartPlayer(), MEDIA_INFO_PICTURE_STOP, 0);
                    } else if ( misPlayerPrepared && what == 702 ) {
                        mOnInfoListener.onInfo(getSmartPlayer(), MEDIA_INFO_PICTURE_START, 0);
                    }
                }
            }

            return ret;
        }
    }

    private class OnCodecPreparedListenerClass
            implements SmartMediaPlayer.OnPreparedListener {
        /**
         * Prepared listeners fire at once for live streams, when there is no preload offset, or
         * when a URL other than the last one was prepared. Example: VOD, preload 30000, three
         * URLs, index 2: a seek to 30000 is issued and prepared is reported from onSeekComplete.
         */
        public void onPrepared(SmartMediaPlayer mp) {
            // with a preload position on the last url, report prepared only after seeking there
            boolean bFlag = false;
            if ( mBroadcast == true ) {
                mpreloadMillisecond = 0;
                bFlag = true;
                Log.i(TAG, "jdoe: recv MediaPlayer onPrepared 0");
            } else {
                if ( mpreloadMillisecond == 0 ) {
                    bFlag = true;
                    Log.i(TAG, "jdoe: recv MediaPlayer onPrepared 1");
                } else if ( mPathIndex != mPath.length-1) {
                    Log.i(TAG, "jdoe: recv MediaPlayer onPrepared 2: " + mPathIndex + ", " + (mPath.length-1));
                    bFlag = true;
                }
            }

            if ( bFlag ) {
                Log.i(TAG, "jdoe: recv MediaPlayer onPrepared");
                pushMessage(MESSAGE_PREPARE, 0, 0);
                if (mPlayerStatus == PlayerStatus.PlayerPreparing) {
                    mPlayerStatus = PlayerStatus.PlayerPrepared;
                }

                if (mOnPreparedListener != null) {
                    synchronized(mCallbackLock) {
                        Log.i(TAG, "send onPreared");
                        mOnPreparedListener.onPrepared(getSmartPlayer());
                    }
                }

                if (mOnPreparedListenerUrl != null) {
                    String url = null;

                    if (mPathIndex >= 0 && mPathIndex < mPath.length) {
                        url = mPath[mPathIndex];
                    }

                    synchronized(mCallbackLock) {
                        Log.i(TAG, "send onPrepared url = " + url);
                        mOnPreparedListenerUrl.onPrepared(getSmartPlayer(), url);
                    }

                }
                misPlayerPrepared = true;

            } else {
                Log.i(TAG, "jdoe: recv MediaPlayer onPrepared for seekTo");
                seekTo(mpreloadMillisecond);
            }
        }
    }

    private class OnCodecSeekCompleteListenerClass
            implements SmartMediaPlayer.OnSeekCompleteListener {
        public void onSeekComplete(SmartMediaPlayer mp) {
            // Runs on every codec seek completion, including the preload seek.
            misSeekComplete = true;

            // The preload seek ends here: the offset is cleared so later seeks take the normal
            // branch, and the prepared listeners fire now instead of in onPrepared.
            if ( mpreloadMillisecond != 0
            &&   mPathIndex == mPath.length-1) {
                mpreloadMillisecond = 0;
                Log.i(TAG, "jdoe: recv MediaPlayer onPrepared for onSeekComplete");
                if (mOnPreparedListener != null) {
                    synchronized(mCallbackLock) {
                        Log.i(TAG, "send onPreared");
                        mOnPreparedListener.onPrepared(getSmartPlayer());
                    }
                }

                if (mOnPreparedListenerUrl != null) {
                    String url = null;

                    if (mPathIndex >= 0 && mPathIndex < mPath.length) {
                        url = mPath[mPathIndex];
                    }

                    synchronized(mCallbackLock) {
                        Log.i(TAG, "send onPrepared url = " + url);
                        mOnPreparedListenerUrl.onPrepared(getSmartPlayer(), url);
                    }

                }
                misPlayerPrepared = true;
            } else {
                Log.i(TAG, "jdoe: recv MediaPlayer onSeekComplete");
                // start() sends a resume message with the seek position and moves the status to
                // Playing; it does nothing if the engine is already playing.
                if (mPlayerStatus == PlayerStatus.PlayerSeeking) {
                    mPlayerStatus = PlayerStatus.PlayerSeekComplete;
                }
                if (mPlayerStatus == PlayerStatus.PlayerPlaying
                        || mPlayerStatus == PlayerStatus.PlayerSeekComplete) {
                    start();
                }

                Log.i(TAG, "jdoe check: seek complete, status = " + mPlayerStatus);

                if (mOnSeekCompleteListener != null) {
                    synchronized(mCallbackLock) {
                        Log.i(TAG, "call mOnSeekCompleteListener!");
                        mOnSeekCompleteListener.onSeekComplete(getSmartPlayer());
                    }
                }
            }
        }
    }

    private class OnCodecVideoSizeChangedListenerClass
            implements SmartMediaPlayer.OnVideoSizeChangedListener {
        public void onVideoSizeChanged(SmartMediaPlayer mp, int width, int height) {
            Log.i(TAG, "recv MediaPlayer onVideoSizeChanged width = " + width +
                    " height = " + height);

            if (mOnVideoSizeChangedListener != null) {
                synchronized(mCallbackLock) {
                    Log.i(TAG, "call mOnVideoSizeChangedListener");
                    mOnVideoSizeChangedListener.onVideoSizeChanged(getSmartPlayer(),
                            width, height);
                }
            }
        }
    }



    private class OnMediaBufferingUpdateListenerClass
            implements MediaPlayer.OnBufferingUpdateListener {
        /**
         * Same pass-through as the codec variant.
         */
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            Log.i(TAG, "recv MediaPlayer onBufferingUpDateListener, percent = " + percent);

            if (mOnBufferingUpdateListener != null) {
                synchronized(mCallbackLock) {
                    mOnBufferingUpdateListener.onBufferingUpdate(getSmartPlayer(), percent);
                }
            }
        }
    }

    private class OnMediaCompletionListenerClass
            implements MediaPlayer.OnCompletionListener {
        public void onCompletion(MediaPlayer mp) {
            Log.i(TAG, "recv MediaPlayer onCompletion");

            // The system player has no native proxy, so only PlayerMedia reports the stop.
            if (mPlayerType == PlayerType.PlayerMedia) {
                pushMessage(MESSAGE_STOP, 0, mPlayerMedia.getCurrentPosition());
            }

            mp.setDisplay(null);
            mp.stop();

            if (mOnCompletionListener != null) {
                synchronized(mCallbackLock) {
                    Log.i(TAG, "send onCompletion");
                    mOnCompletionListener.onCompletion(getSmartPlayer());
                }
            }

            if (mOnCompletionListenerUrl != null) {
                String url = null;

                if (mPathIndex >= 0 && mPathIndex < mPath.length) {
                    url = mPath[mPathIndex];
                }

                synchronized(mCallbackLock) {
                    Log.i(TAG, "send onCompletion url = " + url);
                    mOnCompletionListenerUrl.onCompletion(getSmartPlayer(), url);
                }
            }

        }
    }

    private class OnMediaErrorListenerClass
            implements MediaPlayer.OnErrorListener {
        /**
         * Status handling applies to PlayerMedia only; for the system player the error is only
         * forwarded.
         */
        public boolean onError(MediaPlayer mp, int what, int extra) {
            Log.i(TAG, "recv MediaPlayer onError, what = " + what + " extra = " + extra);

            boolean ret = false;

            PlayerStatus playerStatus = mPlayerStatus;
            if (mPlayerType == PlayerType.PlayerMedia) {
                mPlayerStatus = PlayerStatus.PlayerError;
            }

            if (mOnErrorListener != null) {
                synchronized(mCallbackLock) {
                    Log.i(TAG, "call mOnErrorListener");
                    ret = mOnErrorListener.onError(getSmartPlayer(), what, extra);
                }
            }

            if (mPlayerType == PlayerType.PlayerMedia) {
                if (ret == true && mPlayerStatus == PlayerStatus.PlayerError) {
                    mPlayerStatus = playerStatus;
                }
            }

             return  ret;
        }
    }

    private class OnMediaInfoListenerClass
            implements MediaPlayer.OnInfoListener {
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Log.i(TAG, "recv MediaPlayer onInfo, what = " + what + " extra = " + extra);
            boolean ret = false;

            if (mOnInfoListener != null) {
                synchronized(mCallbackLock) {
                    Log.i(TAG, "call mOnInfoListener");
                    // this TV model reports the end of buffering as 1002
                    if ( what == 1002 && mSmartTVType == SmartTVType.SmartTV_XPS3A  )
                        what = MEDIA_INFO_BUFFERING_END;

                    ret = mOnInfoListener.onInfo(getSmartPlayer(), what, extra);

                    // Compares after the remap above, so on that model code 1002 also produces
                    // PICTURE_START.
                    if ( misPlayerPrepared && what == MediaPlayer.MEDIA_INFO_BUFFERING_START )  {
                        mOnInfoListener.onInfo(getSmartPlayer(), MEDIA_INFO_PICTURE_STOP, 0);
                    } else if ( misPlayerPrepared && what == MediaPlayer.MEDIA_INFO_BUFFERING_END ) {
                        mOnInfoListener.onInfo(getSmartPlayer(), MEDIA_INFO_PICTURE_START, 0);
                    }
                }
            }

            return ret;
        }
    }

    private class OnMediaPreparedListenerClass
            implements MediaPlayer.OnPreparedListener {
        /**
         * Same decision as OnCodecPreparedListenerClass; the prepare message and status update
         * apply to PlayerMedia only.
         */
        public void onPrepared(MediaPlayer mp) {
            // with a preload position on the last url, report prepared only after seeking there
            boolean bFlag = false;
            if ( mBroadcast == true ) {
                mpreloadMillisecond = 0;
                bFlag = true;
            } else {
                if ( mpreloadMillisecond == 0 ) {
                    bFlag = true;
                } else if ( mPathIndex != mPath.length-1) {
                    bFlag = true;
                }
            }

            if ( bFlag ) {
                Log.i(TAG, "jdoe: recv MediaPlayer onPrepared");
                if (mPlayerType == PlayerType.PlayerMedia) {
                    pushMessage(MESSAGE_PREPARE, 0, 0);
                    if (mPlayerStatus == PlayerStatus.PlayerPreparing) {
                        mPlayerStatus = PlayerStatus.PlayerPrepared;
                    }
                }

                if (mOnPreparedListener != null) {
                    synchronized(mCallbackLock) {
                        Log.i(TAG, "send onPreared");
                        mOnPreparedListener.onPrepared(getSmartPlayer());
                    }
                }

                if (mOnPreparedListenerUrl != null) {
                    String url = null;

                    if (mPathIndex >= 0 && mPathIndex < mPath.length) {
                        url = mPath[mPathIndex];
                    }

                    synchronized(mCallbackLock) {
                        Log.i(TAG, "send onPrepared url = " + url);
                        mOnPreparedListenerUrl.onPrepared(getSmartPlayer(), url);
                    }

                }
                misPlayerPrepared = true;
            } else {
                Log.i(TAG, "jdoe: recv MediaPlayer onPrepared for seekTo");
                seekTo(mpreloadMillisecond);
            }
        }
    }

    private class OnMediaSeekCompleteListenerClass
            implements MediaPlayer.OnSeekCompleteListener {
        /**
         * Mirrors the codec handler for the preload seek, but a normal seek completion does not
         * restart playback here; only the status and listener are updated.
         */
        public void onSeekComplete(MediaPlayer mp) {
            if ( mpreloadMillisecond != 0
            &&   mPathIndex == mPath.length-1) {
                mpreloadMillisecond = 0;
                Log.i(TAG, "jdoe: recv MediaPlayer onPrepared from onSeekComplete");
                if (mPlayerType == PlayerType.PlayerMedia) {
                    pushMessage(MESSAGE_PREPARE, 0, 0);
                    if (mPlayerStatus == PlayerStatus.PlayerPreparing) {
                        mPlayerStatus = PlayerStatus.PlayerPrepared;
                    }
                }

                if (mOnPreparedListener != null) {
                    synchronized(mCallbackLock) {
                        Log.i(TAG, "send onPreared");
                        mOnPreparedListener.onPrepared(getSmartPlayer());
                    }
                }

                if (mOnPreparedListenerUrl != null) {
                    String url = null;

                    if (mPathIndex >= 0 && mPathIndex < mPath.length) {
                        url = mPath[mPathIndex];
                    }

                    synchronized(mCallbackLock) {
                        Log.i(TAG, "send onPrepared url = " + url);
                        mOnPreparedListenerUrl.onPrepared(getSmartPlayer(), url);
                    }

                }
                misPlayerPrepared = true;
            } else {
                Log.i(TAG, "jdoe: recv MediaPlayer onSeekComplete");
                if (mPlayerType == PlayerType.PlayerMedia) {
                    if (mPlayerStatus == PlayerStatus.PlayerSeeking) {
                        mPlayerStatus = PlayerStatus.PlayerSeekComplete;
                    }
                }

                if (mOnSeekCompleteListener != null) {
                    synchronized(mCallbackLock) {
                        Log.i(TAG, "call mOnSeekCompleteListener!");
                        mOnSeekCompleteListener.onSeekComplete(getSmartPlayer());
                    }
                }
            }
        }
    }

    private class OnMediaVideoSizeChangedListenerClass
            implements MediaPlayer.OnVideoSizeChangedListener {
        /**
         * Same pass-through as the codec variant.
         */
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            Log.i(TAG, "recv MediaPlayer onVideoSizeChanged width = " + width +
                    " height = " + height);

            if (mOnVideoSizeChangedListener != null) {
                synchronized(mCallbackLock) {
                    Log.i(TAG, "call mOnVideoSizeChangedListener");
                    mOnVideoSizeChangedListener.onVideoSizeChanged(getSmartPlayer(),
                            width, height);
                }
            }
        }
    }
}
