/*
 * Process-wide singleton that runs playback speed tests through a single NetDocConnector.
 * initialize sets the connector up once, guarded by a flag, until uninitNetDoctor clears it.
 * setSpeedListener wires an IRunCheckCallback whose events arrive through SpeedRunner$2. A test
 * starts either from a given Album or from an album picked by an IOneAlbumProvider; both paths
 * fill a TaskInfo and call checkPlay, and HLS requests add a time-stamped signed query string. The
 * vid of the last started test is kept so cancelSpeed can stop it.
 */
package com.velreren.speedrunner.speedrunner.core;

import android.content.Context;
import android.util.Log;

import com.netdoc.FileType;
import com.netdoc.NetDocConnector;
import com.netdoc.PlatformType;
import com.netdoc.TaskInfo;
import com.qidun.tvapi.NativeTmcPlayer;
import com.velreren.speedrunner.speedrunner.AlbumResultCallback;
import com.velreren.speedrunner.speedrunner.IOneAlbumProvider;
import com.velreren.speedrunner.speedrunner.IRunCheckCallback;
import com.velreren.speedrunner.speedrunner.IRunSpeedCallback;
import com.velreren.tvapi.tv2.model.Album;

public class SpeedRunner {

    private static final String TAG = "SpeedRunner";

    private final NetDocConnector netDoctor;
    private boolean initialized;

    /**
     * vid of the most recently started test and the target of cancelSpeed. It stays null until a
     * test starts.
     */
    private String currentVid;
    /**
     * Package-visible so SpeedRunner$2 can read it whenever connector events arrive.
     */
    IRunCheckCallback listener;
    private static final SpeedRunner INSTANCE = new SpeedRunner();

    /**
     * The instance is created eagerly when the class loads, so this method only returns it.
     */
    public static synchronized SpeedRunner get() {
        return INSTANCE;
    }

    private SpeedRunner() {
        this.netDoctor = new NetDocConnector();
        this.initialized = false;
        this.currentVid = null;
        this.listener = null;
    }

    public void cancelSpeed() {
        // Stops only the latest test. If no test has started yet, the connector receives a null
        // vid.
        this.netDoctor.stopPlay(this.currentVid);
    }

    public void initialize(String commonDir, String cachePath) {
        if (!this.initialized) {
            this.netDoctor.initNetDoctor(commonDir, PlatformType.TYPE_TV.ordinal(), cachePath);
            this.initialized = true;
        }
    }

    public void uninitNetDoctor() {
        Log.d(TAG, "------uninitNetDocto------");
        if (this.initialized) {
            this.netDoctor.uninitNetDoctor();
            this.initialized = false;
        }
    }

    public void sendLogInfo(String str) {
        this.netDoctor.sendLogInfo(str);
    }

    public void setSpeedListener(IRunCheckCallback listener) {
        Log.d(TAG, "------setListener------");
        this.listener = listener;
        if (listener != null) {
            // A fresh adapter is registered on every call. Passing null clears the connector's
            // listener as well, so no events are forwarded.
            this.netDoctor.setListener(new SpeedRunner$2(this));
        } else {
            this.netDoctor.setListener(null);
        }
    }

    /**
     * Builds "t=<millis>&sc=<tmc result>&src=<key>", where sc comes from the native player using
     * the context, the same timestamp, tvid and vid. For example, a timestamp of 1000 gives a
     * query starting "t=1000&sc=".
     */
    private static String buildSignedUrl(Context context, String tvid, String vid) {
        NativeTmcPlayer tmcPlayer = new NativeTmcPlayer();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String sc = tmcPlayer.tmc(context, timestamp, tvid, vid);
        String signedUrl = String.format("t=%s&sc=%s&src=%s", timestamp, sc, "YOUR_SRC_KEY");
        Log.d(TAG, "sc------" + sc + "----" + signedUrl);
        return signedUrl;
    }

    /**
     * Null user or QYID becomes an empty string, and isVip maps to vipUser 1 or 0. A fileType
     * other than F4V or HLS starts nothing, but currentVid is still updated.
     */
    public void runSpeed(final Context context, Album album, boolean isVip, int fileType, String QYID, String user, int timepoint) {
        if (album != null) {
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.tvid = album.tvQid;
            taskInfo.vid = album.vid;
            this.currentVid = album.vid;
            taskInfo.timepoint = timepoint;
            taskInfo.aid = album.qpId;
            taskInfo.cid = String.valueOf(album.chnId);
            taskInfo.uid = user == null ? "" : user;
            taskInfo.vipRes = album.isPurchase;
            int vu = 0;
            if (isVip) {
                vu = 1;
            }
            taskInfo.vipUser = vu;
            taskInfo.cookie = QYID == null ? "" : QYID;
            if (fileType == FileType.TYPE_F4V.ordinal()) {
                // F4V tests need no signed query, so an empty string is passed.
                this.netDoctor.checkPlay(fileType, taskInfo, "");
            } else if (fileType == FileType.TYPE_HLS.ordinal()) {
                String signedUrl = buildSignedUrl(context, taskInfo.tvid, taskInfo.vid);
                this.netDoctor.checkPlay(fileType, taskInfo, signedUrl);
            }
        }
    }

    public void runSpeed(final Context context, IOneAlbumProvider provider, final IRunSpeedCallback callback, final int fileType) {
        if ((this.netDoctor != null) && (provider != null) && (callback != null)) {
            final NetDocConnector netDoc = this.netDoctor;
            final SpeedRunner runner = this;
            AlbumResultCallback speedCallback = new AlbumResultCallback() {

                @Override
                public final void onFailure(Exception e) {
                    // The picker's exception is replaced with a fixed message, so its cause does
                    // not reach the caller.
                    callback.onFailure(new Exception("Pick Album Failed!!!"));
                }

                @Override
                public final void onSuccess(Album album) {
                    Log.d(TAG, album.tvQid + "------" + album.vid);
                    TaskInfo taskInfo = new TaskInfo();
                    taskInfo.tvid = album.tvQid;
                    taskInfo.vid = album.vid;
                    runner.currentVid = album.vid;
                    taskInfo.timepoint = 0;
                    taskInfo.aid = album.qpId;
                    taskInfo.cid = String.valueOf(album.chnId);
                    taskInfo.uid = "";
                    // Unlike the Album overload, isPurchase is reduced to 1 or 0 here. The test
                    // runs with an empty user and cookie, no VIP flag and timepoint 0.
                    taskInfo.vipRes = album.isPurchase > 0 ? 1 : 0;
                    taskInfo.vipUser = 0;
                    taskInfo.cookie = "";
                    if (fileType == FileType.TYPE_F4V.ordinal()) {
                        netDoc.checkPlay(fileType, taskInfo, "");
                    } else if (fileType == FileType.TYPE_HLS.ordinal()) {
                        String signedUrl = SpeedRunner.buildSignedUrl(context, album.tvQid, album.vid);
                        netDoc.checkPlay(fileType, taskInfo, signedUrl);
                    }
                }
            };
            // The test starts only once the provider answers. Success is never reported to
            // callback here; test results arrive through the listener set by setSpeedListener.
            provider.pickOneAlbum(speedCallback);
        } else if (callback != null) {
            // Reached when provider or callback is null, because netDoctor is final and assigned
            // in the constructor.
            callback.onFailure(new Exception("Please init netdoc first!!!!"));
        } else {
            Log.e(TAG, "callback is null!!!");
        }
    }

}
