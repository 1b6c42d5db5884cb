/*
 * Wraps a native playback engine behind a MediaPlayer-style Java API. Public calls mostly forward
 * to the native_mediacodec_* methods. Native code calls back into the private static methods
 * below, passing the weak reference handed over at construction, to drive an AudioTrack for PCM
 * output and a MediaCodec that decodes H.264 or HEVC onto the display. Decoded frames are tracked
 * in mVideoFrameInfo, matched by the sequence number used as presentation time, so native code can
 * release the earliest frame once its clock reaches it. Native events are queued to EventHandler
 * and reach listeners on that handler's looper thread.
 */
package tv.cysazo.smartplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SmartMediaPlayer
{
    static {
        // Version is appended to the names of the last six libraries. Every library must be loaded
        // before native_mediacodec_init runs at the end of this block.
        String Version = "2.0.0";
        System.loadLibrary("ismartvavutil2.6.4");
	System.loadLibrary("ismartvswresample2.6.4");
	System.loadLibrary("ismartvavcodec2.6.4");
	System.loadLibrary("ismartvavformat2.6.4");
	System.loadLibrary("ismartvswscale2.6.4");
	System.loadLibrary("ismartvavfilter2.6.4");
        System.loadLibrary("ismartvplayer" + Version);
        System.loadLibrary("ismartvplayerjni" + Version);
        System.loadLibrary("ismartvmediaplayerioproto" + Version);
        System.loadLibrary("ismartvmediaplayerutils" + Version);
        System.loadLibrary("ismartvmediaplayerjson" + Version);
        System.loadLibrary("ismartvmediaplayerproxy" + Version);
        Log.i("SmartMediaPlayerJava", "LoadLibrary smartmediaplayer");
        // Runs once per class load, after all libraries are loaded and before any instance exists.
        native_mediacodec_init();
    }

    private static final String TAG = "SmartMediaPlayerJava";
    private static final String IMEDIA_PLAYER = "tv.cysazo.smartplayer";

    // Native player context, set by native code
    private int mNativeCtx = 0;

    // Surface for video output
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * setDisplay and setSurface each clear the other field, so at most one of the two is set.
     * initVideoCodecVideoInfo checks the holder first and reads it only when the decoder is
     * created, so a later change affects only the next decoder.
     */
    private Surface mSurface = null;

    // Event handler variables
    private EventHandler mEventHandler = null;

    // android wake lock to keep cpu running
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Combined with mStayAwake in updateSurfaceScreenOn: the screen is kept on only while both are
     * true.
     */
    private boolean mScreenOnWhilePlaying = false;
    private boolean mStayAwake = false;

    // Use MediaCodec to decode video
    private MediaCodec  mVideoCodec = null;
    /**
     * Once set, the decoder callbacks that check it return -1 or 0 without touching the codec.
     * VideoCodecIsEnd then reports the end. It is cleared by initVideoCodecVideoInfo,
     * VideoCodecRelease and release.
     */
    private boolean mVideoCodecErrorFlag = false;
    /**
     * Filled by VideoCodecStart and nulled on stop and release. The output array is refetched on
     * INFO_OUTPUT_BUFFERS_CHANGED. Indices from the codec are range-checked against these arrays.
     */
    private ByteBuffer[] mVideoInputBuffer = null;
    private ByteBuffer[] mVideoOutputBuffer = null;

    // Audio variables
    private AudioTrack mAudioTrack = null;
    /**
     * Read only when initAudioTrack builds a track, so a change applies to the next track created.
     */
    private int mAudioStreamType = AudioManager.STREAM_MUSIC;

    // set once the end of stream has been queued to the video codec
    private boolean mHasRecvVideoEndFlag = false;

    // Audio Control variables
    private float mLeftVolume = -1.0f;
    /**
     * The volume and effect fields use -1 to mean "never set". They are stored even without a
     * track so initAudioTrack can reapply them.
     */
    private float mRightVolume = -1.0f;
    /**
     * Reapplied to a new track only when greater than 0.
     */
    private int mAudioEffect = -1;
    private float mAuxEffectSendLevel = -1.0f;

    // video frame info
    private List<FrameInfo> mVideoFrameInfo = null;

    // remember videoinfo
    private VideoInfo mVideoInfo = null;

    // Listeners
    private OnPreparedListener mOnPreparedListener = null;
    private OnCompletionListener mOnCompletionListener = null;
    private OnBufferingUpdateListener mOnBufferingUpdateListener = null;
    private OnSeekCompleteListener mOnSeekCompleteListener = null;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener = null;
    private OnInfoListener mOnInfoListener = null;
    private OnErrorListener mOnErrorListener = null;

    // Video scaling mode: VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING by default
    private int mVideoScalingMode = VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;

    /**
     * Events go to the creating thread's looper when it has one, otherwise to the main looper.
     * With neither, no handler exists and postEventFromNative drops every event.
     */
    public SmartMediaPlayer()
    {
        mSurfaceHolder = null;
        mSurface = null;

        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        // A weak reference lets the player be collected while native code holds it. Each static
        // callback resolves it and returns a failure value if it is gone.
        native_mediacodec_setup(new WeakReference<SmartMediaPlayer>(this));
    }

    /**
     * Clears the Java-side state. Nulling mEventHandler makes postEventFromNative drop any later
     * native event, and nulling the listeners stops callbacks.
     */
    private void resetVal() {
        mSurfaceHolder = null;
        mSurface = null;
        mEventHandler = null;
        mWakeLock = null;
        mScreenOnWhilePlaying = false;
        mStayAwake = false;

        mVideoCodec = null;
        mVideoInputBuffer = null;
        mVideoOutputBuffer = null;

        mAudioTrack = null;
        mAudioStreamType = AudioManager.STREAM_MUSIC;

        mHasRecvVideoEndFlag = false;

        mLeftVolume = -1.0f;
        mRightVolume = -1.0f;
        mAudioEffect = -1;
        mAuxEffectSendLevel = -1.0f;

        mVideoFrameInfo = null;

        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnBufferingUpdateListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mOnInfoListener = null;
        mOnErrorListener = null;

        mVideoScalingMode = VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING;
    }

    /**
     * The holder becomes the only video target, and its keep-screen-on state is refreshed at once.
     */
    public void setDisplay(SurfaceHolder sh) {
        Log.i(TAG, "call SmartMediaPlayer setDisplay!");
        mSurfaceHolder = sh;
        mSurface = null;
        updateSurfaceScreenOn();
    }

    public void setSurface(Surface surface) {
        Log.i(TAG, "call SmartMediaPlayer setSurface!");
        // Keep-screen-on works only through a SurfaceHolder, so with a bare Surface the flag is
        // only warned about.
        if (mScreenOnWhilePlaying && surface != null) {
            Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective for Surface");
        }
        mSurfaceHolder = null;
        mSurface = surface;
        updateSurfaceScreenOn();
    }

    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;

    private boolean isVideoScalingModeSupported(int mode) {
        return (mode == VIDEO_SCALING_MODE_SCALE_TO_FIT ||
                mode == VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
    }

    /**
     * Applied to the live decoder at once if there is one. Otherwise it is stored and applied by
     * initVideoCodecVideoInfo after configure.
     */
    public void setVideoScalingMode(int mode) {
        Log.i(TAG, "call SmartMediaPlayer setVideoScalingMode mode = " + mode);
        // Only 1 and 2 are accepted; any other value throws before the stored mode changes.
        if (!isVideoScalingModeSupported(mode)) {
            final String msg = "Scaling mode " + mode + " is not supported";
            throw new IllegalArgumentException(msg);
        }
        mVideoScalingMode = mode;
        if (mVideoCodec != null)
            mVideoCodec.setVideoScalingMode(mode);
    }

    public void setDataSource(String path)
            throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        Log.i(TAG, "call SmartMediaPlayer setDataSource path = " + path);
        native_mediacodec_setDataSource(path, null, null);
    }

    public void setDataSource(String[] path)
            throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        Log.i(TAG, "call SmartMediaPlayer setDataSource path.length = " + path.length);
        native_mediacodec_setDataSourceArray(path);
    }

    /**
     * Headers are flattened into two parallel arrays in the map's iteration order, so keys[i]
     * pairs with values[i]. A null map passes two null arrays, the same as the one-argument
     * overload.
     */
    public void setDataSource(String path, Map<String, String> headers)
            throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
        Log.i(TAG, "call SmartMediaPlayer setDataSource path = " + path + " headers.size = "
                + (headers == null ? 0 : headers.size()));
        String[] keys = null;
        String[] values = null;

        if (headers != null) {
            keys = new String[headers.size()];
            values = new String[headers.size()];

            int i = 0;
            for (Map.Entry<String, String> entry: headers.entrySet()) {
                keys[i] = entry.getKey();
                values[i] = entry.getValue();
                ++i;
            }
        }
        native_mediacodec_setDataSource(path, keys, values);
    }

    public void prepare() throws IllegalStateException, IOException {
        Log.i(TAG, "call SmartMediaPlayer perpare");
        native_mediacodec_prepare();
    }

    public void prepareAsync() {
        Log.i(TAG, "call SmartMediaPlayer prepareAsync!");
        native_mediacodec_prepareAsync();
    }

    /**
     * The wake lock is taken and the screen kept on before native playback starts.
     */
    public void start() {
        Log.i(TAG, "call SmartMediaPlayer start!");
        stayAwake(true);
        native_mediacodec_start();
    }

    /**
     * Releases the wake lock and keep-screen-on state before native stop. pause does the same.
     */
    public void stop() {
        Log.i(TAG, "call SmartMediaPlayer stop");
        stayAwake(false);
        native_mediacodec_stop();
    }

    public void pause() throws IllegalStateException {
        Log.i(TAG, "call SmartMediaPlayer pause!");
        stayAwake(false);
        native_mediacodec_pause();
    }

    /**
     * Replaces any existing wake lock with one of the new mode. If the old lock was held, it is
     * released and the new one acquired, so a player that is awake stays awake.
     */
    public void setWakeMode(Context context, int mode) {
        Log.i(TAG, "call SmartMediaPlayer setWakeMode mode = " + mode);
        boolean washeld = false;

        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
            }
            mWakeLock = null;
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE is always ORed into the caller's mode.
        mWakeLock = pm.newWakeLock(mode|PowerManager.ON_AFTER_RELEASE, SmartMediaPlayer.class.getName());
        if (washeld) {
            mWakeLock.acquire();
        }
    }

    /**
     * Only a real change of value refreshes the holder.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        Log.i(TAG, "call SmartMediaPlayer setScreenOnWhilePlaying screenOn = " + screenOn);
        if (mScreenOnWhilePlaying != screenOn) {
            if (screenOn && mSurfaceHolder == null) {
                Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    /**
     * With no wake lock set, only mStayAwake and the screen flag change. The isHeld checks keep
     * acquire and release from being repeated on the same lock.
     */
    private void stayAwake(boolean awake) {
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    /**
     * Example: screen-on true with playback paused sets keep-on to false. A missing holder means
     * nothing is changed.
     */
    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    public int getVideoWidth() {
        Log.i(TAG, "call SmartMediaPlayer getVideoWidth");
        return native_mediacodec_getVideoWidth();
    }

    public int getVideoHeight() {
        Log.i(TAG, "call SmartMediaPlayer getVideoHeight");
        return native_mediacodec_getVideoHeight();
    }

    public boolean isPlaying() {
        Log.i(TAG, "call SmartMediaPlayer isPlaying");
        return native_mediacodec_isPlaying();
    }

    public void seekTo(int msec, boolean iswaiting) throws IllegalStateException {
        Log.i(TAG, "call SmartMediaPlayer seekTo, seekPos = " + msec);
        native_mediacodec_seekTo(msec, iswaiting);
    }

    public int getCurrentPosition() {
        Log.i(TAG, "call SmartMediaPlayer getCurrentPosition");
        return native_mediacodec_getCurrentPosition();
    }

    public int getDuration() {
        Log.i(TAG, "call SmartMediaPlayer getDuration");
        return native_mediacodec_getDuration();
    }

    public static final boolean METADATA_ALL = false;
    public static final boolean METADATA_UPDATE_ONLY = true;
    public static final boolean APPLY_METADATA_FILTER = true;
    public static final boolean BYPASS_METADATA_FILTER = false;

    public int setMetadataFilter(Set<Integer> allow, Set<Integer> bolck) {
        return -1;
    }

    // Release the native player and the video decoder resources
    public void release() {
        Log.i(TAG, "kestrel call SmartMediaPlayer release");
        stayAwake(false);

        native_mediacodec_release();

        // Video Decoder
        if (mVideoCodec != null) {
            Log.i(TAG, "kestrel check SmartMediaPlayer release 1");
            // Pending frame records are dropped before the flush invalidates their output buffer
            // indices.
            if (mVideoFrameInfo != null) {
                mVideoFrameInfo.clear();
                mVideoFrameInfo = null;
            }

            // A failing flush is only logged, so teardown continues to stop and release.
            try {
                mVideoCodec.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mHasRecvVideoEndFlag = false;
            Log.i(TAG, "kestrel check SmartMediaPlayer release 2");

            mVideoInputBuffer = null;
            mVideoOutputBuffer = null;

            // release runs in finally, so the codec is freed and nulled even when stop throws.
            try {
                mVideoCodec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Log.i(TAG, "kestrel check SmartMediaPlayer release 3");
                mVideoCodec.release();
                mVideoCodec = null;
            }
            mVideoCodecErrorFlag = false;
        }

        // Runs last, so listeners and the handler stay set during the native release above.
        resetVal();
    }

    public void reset() {
        Log.i(TAG, "call SmartMediaPlayer reset");
        native_mediacodec_reset();
    }

    public void setAudioStreamType(int streamtype) {
        Log.i(TAG, "call SmartMediaPlayer setAudioStreamType streamtype = " + streamtype);
        mAudioStreamType = streamtype;
    }

    public void setLooping(boolean looping) {
        native_mediacodec_setLooping(looping);
    }

    public boolean isLooping() {
        return native_mediacodec_isLooping();
    }

    /**
     * Stored even when no track exists, so initAudioTrack can apply the values to a track created
     * later.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        Log.i(TAG, "call SmartMediaPlayer setVolume, left = " + leftVolume + " right = " + rightVolume);
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
        if (mAudioTrack != null)
            mAudioTrack.setStereoVolume(leftVolume, rightVolume);
    }

    public Bitmap getFrameAt(int msec) throws IllegalStateException {
        return null;
    }

    public void setAudioSessionId(int sessionId) throws IllegalArgumentException, IllegalStateException {
    }

    public int getAudioSessionId() {
        return -1;
    }

    /**
     * Stored for reapplication. initAudioTrack reattaches it only when the id is positive.
     */
    public void attachAuxEffect(int effect) {
        mAudioEffect = effect;
        if (mAudioTrack != null)
            mAudioTrack.attachAuxEffect(effect);
    }

    public boolean setParameter(int key, Parcel value) {
        return false;
    }

    public boolean setParameter(int key, String value) {
        return false;
    }

    public boolean setParameter(int key, int value) {
        return false;
    }

    public void getParameter(int key, Parcel reply) {
    }

    public Parcel getParcelParameter(int key) {
        return null;
    }

    public String getStringParameter(int key) {
        return null;
    }

    public int getIntParameter(int key) {
        return -1;
    }

    /**
     * Stored for reapplication. initAudioTrack reapplies it only when the level is positive.
     */
    public void setAuxEffectSendLevel(float level) {
        mAuxEffectSendLevel = level;
        if (mAudioTrack != null)
            mAudioTrack.setAuxEffectSendLevel(level);
    }

    /**
     * Called on the garbage collector's finalizer thread. It frees the native side and clears the
     * Java fields without touching the decoder.
     */
    @Override
    protected void finalize() {
        Log.i(TAG, "call SmartMediaPlayer finalize");
        native_mediacodec_finalize();
        resetVal();
    }

    // Event types posted from native code
    private static final int MEDIA_NOP = 0;
    /**
     * These codes are the what values native code passes to postEventFromNative. They pick the
     * listener in EventHandler.
     */
    private static final int MEDIA_PREPARED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_BUFFERING_UPDATE = 3;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_SET_VIDEO_SIZE = 5;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;
    private static final int MEDIA_PLAYBACK_MP4URL = 300;

    /**
     * Called from native threads. The event becomes a Message on the player's handler, so
     * listeners run on the looper thread, not the caller's. obj is carried as msg.obj.
     */
    private static void postEventFromNative(Object mediaplayer_ref, int what,
                                            int arg1, int arg2, String obj) {
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        // An event for a collected player, or one with no handler, is dropped quietly.
        if (mp == null || mp.mEventHandler == null) {

            return;
        }

        Message msg = mp.mEventHandler.obtainMessage(what, arg1, arg2, obj);
        mp.mEventHandler.sendMessage(msg);
    }

    /**
     * Holds the player explicitly and reads the listener fields when each message is handled, so a
     * listener set after the event was posted still receives it.
     */
    private class EventHandler extends Handler {

        private SmartMediaPlayer mMediaPlayer;

        public EventHandler(SmartMediaPlayer mp, Looper looper) {
            super(looper);
            mMediaPlayer = mp;
        }

        @Override
        public void handleMessage(Message msg) {

            // A zero context means native code has no live player, so queued events are discarded.
            if (mMediaPlayer.mNativeCtx == 0) {

                return;
            }

            Log.i(TAG, "enter handle message msg.what = " + msg.what
                    + " msg.arg1 = " + msg.arg1 + " msg.arg2 = " + msg.arg2 + " msg.obj = " + msg.obj);
            // Unknown what values match no case and are ignored.
            switch (msg.what) {
                case MEDIA_PREPARED:
                    if (mOnPreparedListener != null)
                        mOnPreparedListener.onPrepared(mMediaPlayer);
                    break;
                case MEDIA_PLAYBACK_COMPLETE:
                    if (mOnCompletionListener != null)
                        mOnCompletionListener.onCompletion(mMediaPlayer);
                    break;
                case MEDIA_BUFFERING_UPDATE:
                    if (mOnBufferingUpdateListener != null)
                        mOnBufferingUpdateListener.onBufferingUpdate(mMediaPlayer, msg.arg1);
                    break;
                case MEDIA_SEEK_COMPLETE:
                    Log.i(TAG, "recv onSeekComplete!");
                    if (mOnSeekCompleteListener != null) {
                        Log.i(TAG, "send onSeekComplete message!");
                        mOnSeekCompleteListener.onSeekComplete(mMediaPlayer);
                    }
                    break;
                case MEDIA_SET_VIDEO_SIZE:
                    // The size reported to the listener is msg.arg1 by msg.arg2.
                    if (mOnVideoSizeChangedListener != null)
                        mOnVideoSizeChangedListener.onVideoSizeChanged(mMediaPlayer, msg.arg1, msg.arg2);
                    break;
                case MEDIA_ERROR:
                    if (mOnErrorListener != null)
                        mOnErrorListener.onError(mMediaPlayer, msg.arg1, msg.arg2);
                    break;
                case MEDIA_INFO:
                    if (mOnInfoListener != null)
                        mOnInfoListener.onInfo(mMediaPlayer, msg.arg1, msg.arg2);
                    break;
                case MEDIA_NOP:
                    break;
                // The string sent by native code arrives in msg.obj and is handed to the listener
                // as the url.
                case MEDIA_PLAYBACK_MP4URL:
                    if (mOnStartPlayBackMp4Url != null)
                        mOnStartPlayBackMp4Url.onStartPlay(mMediaPlayer, (String)msg.obj);
                    break;
            }
        }

    }

    public interface OnPreparedListener {
        void onPrepared(SmartMediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(SmartMediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(SmartMediaPlayer mp, int percent);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(SmartMediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(SmartMediaPlayer mp, int width, int height);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public interface OnErrorListener {
        boolean onError(SmartMediaPlayer mp, int what, int extra);
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /**
     * Values passed to OnErrorListener as what. VideoCodecIsEnd also reports 2008 directly for a
     * decoder failure.
     */
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    public static final int MEDIA_ERROR_SERVER_DIED = 100;
    public static final int MEDIA_ERROR_UNKNOWN = 1;

    /*
        For use with OnInfoListener
     */
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
    /**
     * Values passed to OnInfoListener as what. Native code supplies the what and extra values.
     */
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    public static final int MEDIA_INFO_UNKNOWN = 1;

    public interface OnInfoListener {
        boolean onInfo(SmartMediaPlayer mp, int what, int extra);
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /**
     * Listener for event 300, which carries a string from native code.
     */
    public interface OnStartPlayBackMp4Url {
        void onStartPlay(SmartMediaPlayer mp, String url);
    }

    private OnStartPlayBackMp4Url mOnStartPlayBackMp4Url = null;

    public void setOnStartPlayBackMp4Url(OnStartPlayBackMp4Url listener) {
        mOnStartPlayBackMp4Url = listener;
    }

    /**
     * Format codes passed to initVideoCodec. Any other value sets the codec error flag, and
     * initVideoCodec returns -1 without creating a decoder.
     */
    private static final int VIDEO_FORMAT_UNKNOWN = 0;
    private static final int VIDEO_FORMAT_H264 = 1;
    private static final int VIDEO_FORMAT_HEVC = 2;

    /**
     * Sample format codes from native code, mapped to AudioFormat encodings in initAudioTrack.
     */
    private static final int AudioSampleFmtU8 = 1;
    private static final int AudioSampleFmtS16 = 2;

    /**
     * Native callback that replaces the output track. It releases any previous track, maps native
     * codes to AudioFormat values, sizes the buffer with getMinBufferSize and reapplies stored
     * settings. It returns the buffer size in bytes, or a negative value when no track was made.
     */
    private static int initAudioTrack(Object mediaplayer_ref, int sampleRate, int channels, int format) {
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null) {

            return -1;
        }

        if (mp.mAudioTrack != null) {
            mp.mAudioTrack.release();
        }

        Log.i(TAG, "enter init AudioTrack, sampleRate = " + sampleRate + " channels = " + channels + " format = " + format);
        Log.i("TAG", "1");
        // Example: format 2 gives ENCODING_PCM_16BIT. Codes other than 1 and 2 keep
        // ENCODING_DEFAULT.
        int audioFormat = AudioFormat.ENCODING_DEFAULT;
        if (format == AudioSampleFmtU8)
            audioFormat = AudioFormat.ENCODING_PCM_8BIT;
        else if (format == AudioSampleFmtS16)
            audioFormat = AudioFormat.ENCODING_PCM_16BIT;

        // Example: channels 2 gives CHANNEL_OUT_STEREO. Counts other than 1 or 2 keep
        // CHANNEL_OUT_DEFAULT.
        int audioChannelConfig = AudioFormat.CHANNEL_OUT_DEFAULT;
        if (channels == 1)
            audioChannelConfig = AudioFormat.CHANNEL_OUT_MONO;
        else if (channels == 2)
            audioChannelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        int minBufSize = AudioTrack.getMinBufferSize(sampleRate, audioChannelConfig, audioFormat);
        Log.i(TAG, "AudioTrack minBufSize = " + minBufSize);
        // getMinBufferSize reports a bad parameter combination as a negative error code, which is
        // passed straight back to native code.
        if (minBufSize < 0) {
            // The old track was already released, so the field is cleared. The write and play
            // callbacks then return -1 instead of using it.
            mp.mAudioTrack = null;
            return minBufSize;
        }

        Log.i(TAG, "2 mp.mAudioStreamType = " + mp.mAudioStreamType + " sampleRate = " + sampleRate + " channels = "
                + channels + " audioFormat = " + audioFormat + " minBufSize = " + minBufSize);

        // The track buffer is exactly the reported minimum size. A negative error from
        // getMinBufferSize is returned to native code above without creating a track.
        mp.mAudioTrack = new AudioTrack(mp.mAudioStreamType,
                sampleRate,
                audioChannelConfig,
                audioFormat,
                minBufSize,
                AudioTrack.MODE_STREAM);

        Log.i(TAG, "123123123 mp.mAudioTrack = " + mp.mAudioTrack);

        // Settings made before the track existed are reapplied here. The -1 defaults mean "never
        // set". Volumes of 0 or more are applied, so a volume of 0 set earlier is carried over;
        // the effect settings are applied only when positive.
        if (mp.mLeftVolume >= 0.0f && mp.mRightVolume >= 0.0f)
            mp.mAudioTrack.setStereoVolume(mp.mLeftVolume, mp.mRightVolume);
        if (mp.mAudioEffect > 0)
            mp.mAudioTrack.attachAuxEffect(mp.mAudioEffect);
        if (mp.mAuxEffectSendLevel > 0.0f)
            mp.mAudioTrack.setAuxEffectSendLevel(mp.mAuxEffectSendLevel);

        return minBufSize;
    }

    /**
     * The track callbacks below share one pattern: -1 when the player is collected or has no
     * track, otherwise the AudioTrack call. play, stop, pause and flush return 0 after the call.
     */
    private static int AudioTrackPlay(Object mediaplayer_ref) {
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null || mp.mAudioTrack == null) {
            return -1;
        }
        Log.e(TAG, "3 AudioTrackPlay mp = " + mp + " mp.mAudioTrack = " + mp.mAudioTrack);
        mp.mAudioTrack.play();
        return 0;
    }

    private static int AudioTrackStop(Object mediaplayer_ref) {
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null || mp.mAudioTrack == null) {
            return -1;
        }

        mp.mAudioTrack.stop();
        return 0;
    }

    private static int AudioTrackPause(Object mediaplayer_ref) {
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null || mp.mAudioTrack == null) {
            return -1;
        }
        mp.mAudioTrack.pause();
        return 0;
    }

    private static int AudioTrackFlush(Object mediaplayer_ref) {
        Log.i(TAG, "enter AudioTrackFlush");
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null || mp.mAudioTrack == null) {
            return -1;
        }

        mp.mAudioTrack.flush();
        return 0;
    }

    /**
     * Returns the AudioTrack result: the number of bytes written, or a negative AudioTrack error.
     */
    private static int AudioTrackWriteByte(Object mediaplayer_ref, byte[] audioData, int offsetInBytes, int sizeInBytes) {
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null || mp.mAudioTrack == null) {
            return -1;
        }

        return mp.mAudioTrack.write(audioData, offsetInBytes, sizeInBytes);
    }

    /**
     * Sizes and offsets here count shorts, not bytes. The return value is the number of shorts
     * written.
     */
    private static int AudioTrackWriteShort(Object mediaplayer_ref, short[] audioData, int offsetInShorts, int sizeInShorts) {
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null || mp.mAudioTrack == null) {
            return -1;
        }

        return mp.mAudioTrack.write(audioData, offsetInShorts, sizeInShorts);
    }

    /**
     * Returns the AudioTrack playback head position, counted in frames.
     */
    private static int AudioTrackGetPlaybackHeadPosition(Object mediaplayer_ref) {
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null || mp.mAudioTrack == null) {
            return -1;
        }

        return mp.mAudioTrack.getPlaybackHeadPosition();
    }

    /**
     * Returns 0 whether or not a track existed. It fails only when the player is collected.
     */
    private static int AudioTrackRelease(Object mediaplayer_ref) {
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null) {
            return -1;
        }

        if (mp.mAudioTrack != null) {
            mp.mAudioTrack.release();
        }
        return 0;
    }

    /**
     * Kept on the player so VideoCodecFlush can rebuild a decoder with the same format after end
     * of stream. The -1 and null defaults mean "not yet set".
     */
    private static class VideoInfo {
        int width = -1;
        int height = -1;
        byte[] csd0 = null;
        byte[] csd1 = null;
        String codecType = null;
    }

    /**
     * Builds a decoder from videoInfo. It discards any current codec, creates a format with the
     * codec-specific data, creates a decoder by MIME type, configures it for the current output,
     * and applies the scaling mode. It does not start the codec; VideoCodecStart does that.
     * Returns 0, or -1 with mVideoCodecErrorFlag set.
     */
    private static int initVideoCodecVideoInfo(SmartMediaPlayer player, VideoInfo videoInfo) throws IOException {
        Log.i(TAG, "kestrel call initVideoCodecVideoInfo");
        if (player == null || videoInfo == null) {
            Log.e(TAG, "player = " + player + " videoInfo = " + videoInfo);
            return -1;
        }

        // reset MediaCodec
        Log.i(TAG, "initVideoCodecVideoInfo reset MediaCodec");
        // Both flags are cleared first, so a rebuild after end of stream or a failure starts
        // clean.
        player.mHasRecvVideoEndFlag = false;
        player.mVideoCodecErrorFlag = false;

        // stop may throw if the codec is in an error state. release still runs in finally, so the
        // old decoder is freed either way.
        if(player.mVideoCodec != null) {
            try {
                player.mVideoCodec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Log.i(TAG, "kestrel:VideoCodecRelease 2");
                player.mVideoCodec.release();
                player.mVideoCodec = null;
            }
        }

        Log.i(TAG, "kestrel check initVideoCodecVideoInfo MediaFormat: " + videoInfo.width + ", " + videoInfo.height);
        MediaFormat format = MediaFormat.createVideoFormat(videoInfo.codecType, videoInfo.width, videoInfo.height);
        // The codec-specific data buffers go in as csd-0 and csd-1 only when native code supplied
        // them.
        if (videoInfo.csd0 != null) {
            format.setByteBuffer("csd-0", ByteBuffer.wrap(videoInfo.csd0));
        }
        if (videoInfo.csd1 != null) {
            format.setByteBuffer("csd-1", ByteBuffer.wrap(videoInfo.csd1));
        }

        // The input size limit is one byte per pixel. For example, 1920 by 1080 allows 2073600
        // bytes per input buffer.
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, videoInfo.width * videoInfo.height);
        Log.i(TAG, "kestrel check initVideoCodecVideoInfo codec: " + videoInfo.codecType);
        // createDecoderByType is not wrapped in try, so its exceptions reach the native caller
        // through the declared IOException.
        player.mVideoCodec = MediaCodec.createDecoderByType(videoInfo.codecType);
        if (player.mVideoCodec == null) {
            Log.i(TAG, "kestrel check: mVideoCodecErrorFlag is true. 1");
            Log.e(TAG, "alloc VideoCodec error!");
            player.mVideoCodecErrorFlag = true;
            return -1;
        }

        // The holder's surface is preferred. If neither a holder nor a surface is set, configure
        // is not called here.
        if (player.mSurfaceHolder != null) {
            try {
                player.mVideoCodec.configure(format, player.mSurfaceHolder.getSurface(), null, 0);
            } catch (Exception e) {
                e.printStackTrace();
                player.mVideoCodecErrorFlag = true;
                Log.i(TAG, "kestrel check: mVideoCodecErrorFlag is true. 2");
                return -1;
            }
        } else if (player.mSurface != null) {
            try {
                player.mVideoCodec.configure(format, player.mSurface, null, 0);
            } catch (Exception e) {
                e.printStackTrace();
                player.mVideoCodecErrorFlag = true;
                Log.i(TAG, "kestrel check: mVideoCodecErrorFlag is true. 3");
                return -1;
            }
        }

        // Must follow configure, because MediaCodec accepts a scaling mode only after it has been
        // configured with a surface.
        try {
            player.mVideoCodec.setVideoScalingMode(player.mVideoScalingMode);
        } catch (Exception e) {
            e.printStackTrace();
            player.mVideoCodecErrorFlag = true;
            Log.i(TAG, "kestrel check: mVideoCodecErrorFlag is true. 4");
            return -1;
        }

        Log.i(TAG, "init VideoCodec OK!");
        return 0;
    }

    /**
     * Native callback. It records the stream's size and codec-specific data in a new VideoInfo,
     * maps the format code to a MIME type, and delegates to initVideoCodecVideoInfo. Example:
     * format 1 gives video/avc and format 2 gives video/hevc.
     */
    private static int initVideoCodec(Object mediaplayer_ref, int format,
                                      int width, int height, byte[] csd0, byte[] csd1) throws IOException {
        Log.i(TAG, "kestrel call initVideoCodec!");
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null) {
            Log.e(TAG, "kestrel download: f1");
            Log.e(TAG, "initVideoCodec mp == null, return false");
            return -1;
        }

        Log.e(TAG, "format = " + format + " width = " + width
                + " height = " + height);
        // Each call replaces the previous VideoInfo, so a later flush rebuild uses the latest
        // stream parameters.
        mp.mVideoInfo = new VideoInfo();
        mp.mVideoInfo.width = width;
        mp.mVideoInfo.height = height;

        if (csd0 != null) {
            Log.e(TAG, "csd0.length = " + csd0.length);
            // The bytes are copied into Java-owned arrays, so the stored data does not depend on
            // the caller's arrays after this call returns.
            mp.mVideoInfo.csd0 = new byte[csd0.length];
            for (int i = 0; i < csd0.length; i++) {
                mp.mVideoInfo.csd0[i] = csd0[i];
            }
        }
        if (csd1 != null) {
            Log.e(TAG, "csd1.length = " + csd1.length);
            mp.mVideoInfo.csd1 = new byte[csd1.length];
            for (int i = 0; i < csd1.length; i++) {
                mp.mVideoInfo.csd1[i] = csd1[i];
            }
        }

        if (format == VIDEO_FORMAT_H264) {
            Log.e(TAG, "kestrel format = VIDEO_FORMAT_H264");
            mp.mVideoInfo.codecType = MediaFormat.MIMETYPE_VIDEO_AVC;
        } else if (format == VIDEO_FORMAT_HEVC) {
            Log.e(TAG, "kestrel format = VIDEO_FORMAT_HEVC");
            mp.mVideoInfo.codecType = MediaFormat.MIMETYPE_VIDEO_HEVC;
        } else {
            Log.e(TAG, "unsupported video format = " + format);
            mp.mVideoCodecErrorFlag = true;
            return -1;
        }
        return initVideoCodecVideoInfo(mp, mp.mVideoInfo);
    }

    /**
     * Returns true when there is nothing pending to lose: no player, no codec, no frame records,
     * or a failed codec. It returns false only for a healthy codec with frames still queued.
     */
    private static boolean CanResetVideoCodec(Object mediaplayer_ref) {
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null ||
                mp.mVideoCodec == null ||
                mp.mVideoFrameInfo == null ||
                mp.mVideoFrameInfo.size() == 0 ||
                mp.mVideoCodecErrorFlag) {
            return true;
        }


        return false;
    }

    /**
     * Native callback, run after a successful init. It starts the codec, caches its buffer arrays
     * and creates an empty frame list. The queue and dequeue callbacks rely on this list and these
     * arrays being set.
     */
    private static int VideoCodecStart(Object mediaplayer_ref)  {
        Log.i(TAG, "kestrel call VideoCodecStart!");
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null || mp.mVideoCodec == null ||
                mp.mVideoCodecErrorFlag) {
            return -1;
        }

        // Any failure in start or the buffer fetches marks the codec as failed and returns -1.
        try {
            mp.mVideoCodec.start();
            mp.mVideoInputBuffer = mp.mVideoCodec.getInputBuffers();
            mp.mVideoOutputBuffer = mp.mVideoCodec.getOutputBuffers();

            mp.mVideoFrameInfo = new LinkedList<FrameInfo>();
        } catch (Exception e) {
            e.printStackTrace();
            mp.mVideoCodecErrorFlag = true;
            Log.i(TAG, "kestrel check: mVideoCodecErrorFlag is true. 5");
            return -1;
        }

        return 0;
    }

    /**
     * Native callback. It stops the codec but keeps it allocated. The finally block drops the
     * frame list and buffer arrays even when stop throws, so stale indices cannot be used. It
     * returns 0 in both cases, with a failure recorded only in the error flag.
     */
    private static int VideoCodecStop(Object mediaplayer_ref)  {
        Log.i(TAG, "kestrel check VideoCodecStop");
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null || mp.mVideoCodec == null) {
            return -1;
        }

        try {
            Log.i(TAG, "kestrel check VideoCodecStop 1");
            mp.mVideoCodec.stop();
        } catch (Exception e) {
            e.printStackTrace();
            mp.mVideoCodecErrorFlag = true;
            Log.i(TAG, "kestrel check: mVideoCodecErrorFlag is true. 6");
        } finally {
            if (mp.mVideoFrameInfo != null) {
                mp.mVideoFrameInfo.clear();
            }
            mp.mVideoFrameInfo = null;

            mp.mVideoInputBuffer = null;
            mp.mVideoOutputBuffer = null;
        }

        return 0;
    }

    /**
     * Native callback used to discard pending frames. It runs a plain flush before end of stream.
     * After end of stream was queued it instead rebuilds and restarts the decoder from mVideoInfo.
     * Either way, the end flag is cleared on the way out.
     */
    private static int VideoCodecFlush(Object mediaplayer_ref) throws IOException {
        Log.i(TAG, "kestrel check VideoCodecFlush");
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null || mp.mVideoCodec == null) {
            return -1;
        }

        // Frame records are cleared first; their output indices become invalid once the codec
        // flushes or is rebuilt.
        if (mp.mVideoFrameInfo != null)
            mp.mVideoFrameInfo.clear();

        // A flush failure sets the error flag, but the method still returns 0.
        if (!mp.mHasRecvVideoEndFlag) {
            try {
                Log.i(TAG, "kestrel check VideoCodecFlush 1");
                mp.mVideoCodec.flush();
            } catch (Exception e) {
                e.printStackTrace();
                mp.mVideoCodecErrorFlag = true;
                Log.i(TAG, "kestrel check: mVideoCodecErrorFlag is true. 7");
            }
        } else {
            // a codec that has seen end of stream is recreated instead of flushed
            int ret = initVideoCodecVideoInfo(mp, mp.mVideoInfo);
            if (ret != 0)
                return ret;

            // The rebuilt decoder must be started before input can be queued again.
            ret = VideoCodecStart(mediaplayer_ref);
            if (ret != 0)
                return ret;
        }
        mp.mHasRecvVideoEndFlag = false;

        return 0;
    }

    /**
     * Native callback that polls for a free input buffer without waiting (timeout 0). It returns
     * the buffer index, or a negative MediaCodec code when none is free. A failure also returns
     * -1, so the error flag is what separates a failure from "try again".
     */
    private static int VideoCodecDequeueInputBuffer(Object mediaplayer_ref) {
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null ||
                mp.mVideoCodec == null ||
                mp.mVideoCodecErrorFlag) {
            return -1;
        }

        int index = -1;
        try {
            index = mp.mVideoCodec.dequeueInputBuffer(0);
        } catch (Exception e) {
            e.printStackTrace();
            mp.mVideoCodecErrorFlag = true;
            Log.i(TAG, "kestrel check: mVideoCodecErrorFlag is true. 8");
        }

        return index;
    }

    /**
     * Native callback that fills a dequeued input buffer and queues it. seqNum is passed as the
     * presentation time, so the decoder echoes it on the matching output buffer. Returns 0 when
     * accepted, or -1 for a bad index, an empty call or a codec failure.
     */
    private static int VideoCodecQueueInputBuffer(Object mediaplayer_ref, byte[] data,
                                                  int dataSize, int index, long seqNum, double timestamp, int flag) {
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null ||
                mp.mVideoCodec == null ||
                mp.mVideoCodecErrorFlag) {
            return -1;
        }

        // && binds tighter than ||, so the call proceeds when there is non-empty data, or when the
        // end flag is set even without data. Example: data null with flag 1 still proceeds to
        // queue end of stream.
        if (data != null && dataSize != 0 || flag != 0) {
            if (index >= 0 && index < mp.mVideoInputBuffer.length) {
                ByteBuffer buffer = mp.mVideoInputBuffer[index];
                // Data is written from the start of the buffer, which the codec reads from offset
                // 0.
                buffer.position(0);
                if (data != null && dataSize > 0)
                    buffer.put(data);

                // 4 is MediaCodec.BUFFER_FLAG_END_OF_STREAM. It is used only for the first end
                // flag, so end of stream is queued once until a flush or rebuild clears
                // mHasRecvVideoEndFlag.
                int decode_video_flag = 0;
                if (flag != 0 && !mp.mHasRecvVideoEndFlag) {
                    mp.mHasRecvVideoEndFlag = true;
                    decode_video_flag = 4;
                }

                // A repeated end flag with no data queues nothing and still returns 0.
                if ((data != null && dataSize != 0) || decode_video_flag == 4) {
                    try {
                        mp.mVideoCodec.queueInputBuffer(index, 0, dataSize, seqNum, decode_video_flag);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mp.mVideoCodecErrorFlag = true;
                        Log.i(TAG, "kestrel check: mVideoCodecErrorFlag is true. 9");
                        return -1;
                    }
                }

                // A frame record is kept only for real data, so end-of-stream buffers never wait
                // in the list.
                if (data != null && dataSize > 0)
                    mp.mVideoFrameInfo.add(new FrameInfo(seqNum, timestamp));
            } else {
                Log.e(TAG, "VideoCodecQueueInputBuffer return false 2");
                return -1;
            }
        } else {
            Log.e(TAG, "data = " + data + " dataSize = " + dataSize + " flag = " + flag);
            return -1;
        }
        return 0;
    }

    /**
     * Native callback that polls for decoder output without waiting. A decoded buffer is tied to
     * its FrameInfo so it can be rendered later. Unmatched buffers are dropped, and buffer and
     * format changes are handled. The codec's return code is passed back as a long: an index of 0
     * or more, or a negative MediaCodec INFO code.
     */
    private static long VideoCodecDequeueOutputBuffer(Object mediaplayer_ref) {
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null ||
                mp.mVideoCodec == null ||
                mp.mVideoCodecErrorFlag) {
            return -1;
        }

        MediaCodec.BufferInfo bufInfo = new MediaCodec.BufferInfo();
        int index = -1;
        long time = -1;
        try {
            index = mp.mVideoCodec.dequeueOutputBuffer(bufInfo, 0);
        } catch (Exception e) {
            e.printStackTrace();
            mp.mVideoCodecErrorFlag = true;
            Log.i(TAG, "kestrel check: mVideoCodecErrorFlag is true. 10");
            return -1;
        }

        // presentationTimeUs carries the seqNum queued at input, so the equal seq finds the frame
        // record. Its buffer info and index are stored for VideoCodecReleaseOutputBuffer.
        if (index >= 0 && index < mp.mVideoOutputBuffer.length) {
            boolean find = false;
            for (int i = 0; i < mp.mVideoFrameInfo.size(); i++) {
                if (mp.mVideoFrameInfo.get(i) != null &&
                        mp.mVideoFrameInfo.get(i).getSeq() == bufInfo.presentationTimeUs) {
                    mp.mVideoFrameInfo.get(i).mBufInfo = bufInfo;
                    mp.mVideoFrameInfo.get(i).mOutputBufferIndex = index;
                    find = true;
                    break;
                }
            }

            // No matching record, as for output of frames whose records a flush cleared, means the
            // buffer is returned to the codec unrendered.
            if (!find) {
                Log.i(TAG, "VideoCodec releaseOutputBuffer index = " + index + " bufInfo.seq = " + bufInfo.presentationTimeUs);
                try {
                    mp.mVideoCodec.releaseOutputBuffer(index, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    mp.mVideoCodecErrorFlag = true;
                    Log.i(TAG, "kestrel check: mVideoCodecErrorFlag is true. 11");
                    return -1;
                }
            }
        } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            try {
                mp.mVideoOutputBuffer = mp.mVideoCodec.getOutputBuffers();
                Log.i(TAG, "mp.mVideoOutputBuffer.length = " + mp.mVideoOutputBuffer.length);
            } catch (Exception e) {
                e.printStackTrace();
                mp.mVideoCodecErrorFlag = true;
                Log.i(TAG, "kestrel check: mVideoCodecErrorFlag is true. 12");
                return -1;
            }
        } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            try {
                MediaFormat format = mp.mVideoCodec.getOutputFormat();
                Log.i(TAG, "VideoCodecDequeueOutputBuffer format = " + format.toString());
            } catch (Exception e) {
                e.printStackTrace();
                mp.mVideoCodecErrorFlag = true;
                Log.i(TAG, "kestrel check: mVideoCodecErrorFlag is true. 13");
                return -1;
            }
        }

        time = index;
        return time;
    }

    /**
     * Native callback giving the smallest timestamp among the first (at most 10) frame records. It
     * returns that timestamp only if that frame already has decoded output, else -1. Example:
     * timestamps 3.0, 1.5, 2.0 give 1.5 if the second frame is decoded, and -1 if it is not, even
     * when others are.
     */
    private static double VideoCodecGetMinBufferTimestamp(Object mediaplayer_ref) {
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null ||
                mp.mVideoCodec == null ||
                mp.mVideoCodecErrorFlag) {
            return -1;
        }

        if (mp.mVideoFrameInfo == null || mp.mVideoFrameInfo.size() == 0) {
            return -1;
        }

        // only the first frames in the queue are searched
        int index = -1;
        // The scan is capped at this many records; later records are not considered.
        final int DEST_SIZE = 10;
        int size = DEST_SIZE;
        if (mp.mVideoFrameInfo.size() <= DEST_SIZE)
            size = mp.mVideoFrameInfo.size();
        for (int i = 0; i < size; i++) {
            if (index < 0)
                index = i;
            else if (mp.mVideoFrameInfo.get(index).mTimeStamp > mp.mVideoFrameInfo.get(i).mTimeStamp) {
                index = i;
            }
        }

        double timestamp = -1;
        if (index != -1 &&
                mp.mVideoFrameInfo.get(index).mBufInfo != null &&
                mp.mVideoFrameInfo.get(index).mOutputBufferIndex != -1) {
            timestamp = mp.mVideoFrameInfo.get(index).mTimeStamp;
        }

        return timestamp;
    }


    /**
     * Counts frame records queued and not yet released, whether or not their output has arrived. A
     * missing or failed codec counts as 0.
     */
    private static int VideoCodecGetBufferSize(Object mediaplayer_ref) {
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null ||
                mp.mVideoCodec == null ||
                mp.mVideoFrameInfo == null ||
                mp.mVideoCodecErrorFlag) {
            return 0;
        }

        return mp.mVideoFrameInfo.size();
    }

    /**
     * Native callback that releases the frame with the smallest timestamp once it is due. Due
     * means its timestamp minus the given clock is under 0.005. Example: frame 2.000 with clock
     * 1.998 differs by 0.002 and is released; clock 1.990 differs by 0.010 and is kept. Returns
     * the number of records left.
     */
    private static int VideoCodecReleaseOutputBuffer(Object mediaplayer_ref, double timeStamp, boolean render) {
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null ||
                mp.mVideoCodec == null ||
                mp.mVideoCodecErrorFlag) {
            return -1;
        }

        if (mp.mVideoFrameInfo != null && mp.mVideoFrameInfo.size() > 0) {
            int min_timestamp_index = -1;
            FrameInfo minFrameInfo = null;
            // The strict greater-than keeps the earliest record among equal timestamps. All
            // records are scanned, unlike the 10-entry cap in VideoCodecGetMinBufferTimestamp.
            for (int i = 0; i < mp.mVideoFrameInfo.size(); i++) {
                if (minFrameInfo == null) {
                    minFrameInfo = mp.mVideoFrameInfo.get(i);
                    min_timestamp_index = i;
                } else if (minFrameInfo.mTimeStamp > mp.mVideoFrameInfo.get(i).mTimeStamp) {
                    minFrameInfo = mp.mVideoFrameInfo.get(i);
                    min_timestamp_index = i;
                }
            }

            if (minFrameInfo != null && (minFrameInfo.mTimeStamp - timeStamp < 0.005)) {
                // The codec is called only for a valid output index. A due record whose index is
                // out of range is still removed below with no codec call.
                if (minFrameInfo.mOutputBufferIndex >= 0 &&
                        minFrameInfo.mOutputBufferIndex < mp.mVideoOutputBuffer.length) {
                    try {
                        // render true draws the frame to the configured surface; false discards
                        // it.
                        mp.mVideoCodec.releaseOutputBuffer(minFrameInfo.mOutputBufferIndex, render);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mp.mVideoCodecErrorFlag = true;
                        Log.i(TAG, "kestrel check: mVideoCodecErrorFlag is true. 13");
                        return -1;
                    }
                }

                mp.mVideoFrameInfo.remove(min_timestamp_index);
            }
        }

        int bufferSize = 0;
        if (mp.mVideoFrameInfo != null)
            bufferSize = mp.mVideoFrameInfo.size();

        return bufferSize;
    }

    /**
     * Native callback that tells whether video is finished. It is true when the player is gone,
     * when end of stream was queued and every frame record has been released, or when the codec
     * has failed.
     */
    private static boolean VideoCodecIsEnd(Object mediaplayer_ref) {
        boolean isEnd = false;
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null) {
            Log.i(TAG, "kestrel check: VideoCodecIsEnd 1");
            isEnd = true;
        } else if (mp.mHasRecvVideoEndFlag &&
                (mp.mVideoFrameInfo == null || mp.mVideoFrameInfo.size() == 0)) {
            Log.i(TAG, "kestrel check: VideoCodecIsEnd 2");
            if (mp.mVideoFrameInfo == null)
                Log.i(TAG, "kestrel check: VideoCodecIsEnd 2.1");
            else if (mp.mVideoFrameInfo.size() == 0)
                Log.i(TAG, "kestrel check: VideoCodecIsEnd 2.2");
            isEnd = true;
        } else if (mp.mVideoCodecErrorFlag) {
            // Called directly on the calling native thread, not through EventHandler, with what
            // 2008 and extra 0. This happens on every call while the error flag is set.
            if (mp.mOnErrorListener != null)
                mp.mOnErrorListener.onError(mp, 2008, 0);// video codec error
            Log.i(TAG, "kestrel check: VideoCodecIsEnd 3");
            isEnd = true;
        }

        return isEnd;
    }

    /**
     * Native callback that frees the decoder completely. Buffers and frame records are dropped
     * before stop and release. Clearing the error flag lets a later initVideoCodec start fresh.
     */
    private static int VideoCodecRelease(Object mediaplayer_ref) {
        Log.i(TAG, "kestrel check VideoCodecRelease");
        SmartMediaPlayer mp = (SmartMediaPlayer) ((WeakReference) mediaplayer_ref).get();
        if (mp == null) {
            return -1;
        }

        mp.mVideoInputBuffer = null;
        mp.mVideoOutputBuffer = null;

        if (mp.mVideoFrameInfo != null) {
            mp.mVideoFrameInfo.clear();
            mp.mVideoFrameInfo = null;
        }

        if(mp.mVideoCodec != null) {
            try {
                mp.mVideoCodec.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Re-checked inside finally so release runs only if a codec is still held, even
                // when stop threw.
                if (mp != null && mp.mVideoCodec != null) {
                    Log.i(TAG, "kestrel check VideoCodecRelease 1");
                    mp.mVideoCodec.release();
                    mp.mVideoCodec = null;
                }
            }
        }

        mp.mVideoCodecErrorFlag = false;
        return 0;
    }

    /**
     * An interrupt ends the sleep early; the exception is only logged.
     */
    private static void Sleep(int millsecond) {
        try {
            Thread.sleep(millsecond);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private native void native_mediacodec_finalize();


    private native int native_mediacodec_getCurrentPosition() ;

    private native int native_mediacodec_getDuration();

    private native int native_mediacodec_getVideoHeight();

    private native int native_mediacodec_getVideoWidth();

    /**
     * Called once from the static initializer after the libraries are loaded.
     */
    private static final native void native_mediacodec_init();

    private native boolean native_mediacodec_isLooping();

    private native boolean native_mediacodec_isPlaying();

    private native void native_mediacodec_pause() throws IllegalStateException;

    private native void native_mediacodec_prepare() throws IOException, IllegalStateException;

    private native void native_mediacodec_prepareAsync() throws IllegalStateException;

    private native void native_mediacodec_release();

    private native void native_mediacodec_reset();

    private native void native_mediacodec_seekTo(int msec, boolean iswaiting) throws IllegalStateException;

    /**
     * keys and values are parallel arrays of equal length, or both null when there are no headers.
     */
    private native void native_mediacodec_setDataSource(String path, String [] keys, String [] values)
            throws IOException,
            IllegalArgumentException,
            SecurityException,
            IllegalStateException;

    private native void native_mediacodec_setDataSourceArray(String [] paths)
            throws IOException,
            IllegalArgumentException,
            SecurityException,
            IllegalStateException;

    private native void native_mediacodec_setLooping(boolean looping);

    /**
     * Receives the weak reference that native code passes back as mediaplayer_ref to every static
     * callback and to postEventFromNative.
     */
    private final native void native_mediacodec_setup(Object mediaplayer_this);

    private native void native_mediacodec_start() throws IllegalStateException;

    private native void native_mediacodec_stop() throws IllegalStateException;
}
