/*
 * Runs the single downloader for offline albums of type code 2 on top of Downloader, keeping the
 * album list in mList and the records in an AlbumDatabase that a background thread loads.
 * getInstance builds or re-inits the object, then starts the native QSV loader server or resets
 * the local port, and closeDB stops it again and clears the static isStarted flag. Albums are
 * filtered and sent to AlbumTaskManager in add; the overridden addTask, pauseTask, resumeTask,
 * performDelete and handleDeleteTask handlers then update the list, the database and the
 * isPaused/isAutoDeleting flags. When storage runs out, albums older than dayForDelete days are
 * deleted before the base out-of-storage handling runs. The optional DownloadActionCallback is
 * told when loading ends, a download starts, preparation is needed, work ends or a pause happens.
 */
package com.velreren.video.downloader.type;

import android.content.Context;

import com.iqiyi.player.nativemediaplayer.NativeMediaPlayer;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.video.downloader.AlbumDatabase;
import com.velreren.video.downloader.Constants;
import com.velreren.video.downloader.Downloader;
import com.velreren.video.downloader.callback.AlbumSizeListener;
import com.velreren.video.downloader.callback.FetchAlbumSizeCallback;
import com.velreren.video.downloader.model.OfflineAlbum;
import com.velreren.video.downloader.task.TaskInfo;
import com.velreren.video.downloader.task.operation.AddTask;
import com.velreren.video.downloader.task.operation.DeleteTask;
import com.velreren.video.downloader.task.operation.PauseTask;
import com.velreren.video.downloader.task.operation.ResumeTask;
import com.velreren.video.downloader.utils.AlbumBuilder;
import com.velreren.video.downloader.utils.AlbumListFormatter;
import com.velreren.video.downloader.utils.AlbumTaskManager;
import com.velreren.video.downloader.utils.DownloadErrorNotifier;
import com.velreren.video.downloader.utils.NotifyUtils;
import com.velreren.video.utils.INetWorkManager;
import com.velreren.video.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 周末电影下载类
 */
public class WeekendCinema extends Downloader {

    /**
     * 周末电影下载引擎的回调接口
     */
    public interface DownloadActionCallback {

        /**
         * 周末电影数据库数据已经加载完成
         */
        void onLoadDbDone();

        /**
         * 开始下载周末电影时回调
         */
        void onStart();

        /**
         * 准备下载周末电影的前期工作时调用(如等待网络连接)
         */
        void onPrepare(Context context);

        /**
         * 结束周末电影下载
         */
        void onEnd(Context context);

        /**
         * 周末电影暂停时回调
         */
        void onPaused();
    }

    private static final String TAG = "WeekendCinema";

    /**
     * Created once by getInstance and kept after closeDB, so a later getInstance re-runs init on
     * this same object instead of building a new one.
     */
    private static WeekendCinema instance = null;
    /**
     * Set to true by the constructor; closeDB does not reset it.
     */
    public static boolean mIsInited = false;// 是否已经初始化完成
    /**
     * Monitor shared by the network listener, start() and the loader thread, so a start or a
     * network change cannot run while a database load holds it.
     */
    private byte lock[] = new byte[1];
    /**
     * Static flag that is true once the server was started or the port reset for the current
     * period; start() reads false as a closed database and refuses to download.
     */
    private static boolean isStarted = false;

    /**
     * tryStartDownload calls autoStart only while this is true; a successful server start
     * (startTaskInServer) or a failed automatic pause sets it to false.
     */
    private boolean isPaused = true;
    /**
     * Lets deleteExpiredAlbums issue only one batch of automatic deletes at a time; performDelete
     * and refreshTasks clear it.
     */
    private boolean isAutoDeleting = false;
    /**
     * Age limit in days passed to queryExpiredAlbums when storage runs out.
     */
    private int dayForDelete = 14;// 删除多少天前的周末电影
    /**
     * May be null, so every call site checks it first.
     */
    private DownloadActionCallback actionCallback = null;// 下载动作的回调接口实例

    private WeekendCinema(final Context context, String pingbackBasicParams, String mediaToken,
            String user, String cachePath) {
        super(context, pingbackBasicParams, cachePath, user, mediaToken);
        // 初始化成员变量
        mIsInited = true;
        // startQSVLoaderServer may raise this port when binding fails.
        mPort = Constants.WEEKEND_PORT;
        // Type code 2 is the same literal that is passed to buildOfflineAlbums, queryAlbums,
        // getMaxPriority and deleteAllByType below.
        mType = 2;
        synchronized (mList) {
            mList.clear();
        }
        // Returns at once; the list and the database are filled later on another thread, so the
        // size logged next may still be that of the cleared list.
        loadAlbumsAsync(true);
        LogUtils.d(TAG, "WeekendCinema----album size is " + mList.size());
        isPaused = true;
        // 注册网络状态监听接口
        mConnectStateListener = new INetWorkManager.OnNetStateChangedListener() {
            @Override
            public void onStateChanged(int oldState, int newState) {
                LogUtils.d(TAG, "oldState" + oldState + ",newState=" + newState);
                synchronized (lock) {
                    switch (newState) {
                    // 网络已连接
                    case 1:
                    case 2:
                        LogUtils.d(TAG, "connect internet.isDownloading=" + mIsDownloading
                                + ",mIsChecking=" + mIsChecking);
                        mIsConnected = true;
                        if (actionCallback != null) {
                            actionCallback.onPrepare(WeekendCinema.this.mContext);
                        }
                        break;
                    default:
                        mIsConnected = false;
                        break;
                    }
                }
            }
        };
        // Registration happens only in the constructor; init on a re-used object does not register
        // the listener again.
        mNetworkManager.registerStateChangedListener(mConnectStateListener);
        LogUtils.d(TAG, "create WeekendCinema object success.");
    }

    /**
     * 获取WeekendCinema对象实例
     * 
     * @param context
     *            上下文
     * @return WeekendCinema对象
     */
    public static WeekendCinema getInstance(Context context, String pingbackBasicParams,
            String mediaToken, String user, String cachePath) {
        LogUtils.d(TAG, "init weekend object...  mIsStarted=" + isStarted);
        // Lazy singleton. isStarted is static and closeDB clears it, so a later call re-inits the
        // existing instance instead of building a new one. The server start or port reset (below,
        // or in init on re-init) runs only once per started period.
        if (instance == null) {
            // isStarted is set to false here so that the block below starts the server for the new
            // object.
            instance = new WeekendCinema(context, pingbackBasicParams, mediaToken, user, cachePath);
            isStarted = false;
        } else if (!isStarted) {
            instance.init(context, pingbackBasicParams, cachePath);
            isStarted = true;
        }

        // Only the first-creation path gets here with isStarted false, because the re-init branch
        // sets it to true after init has already started the server or reset the port.
        if (!isStarted) {
            isStarted = true;
            if (mServer == Constants.DownloadServer.QSV) {
                instance.startQSVLoaderServer(cachePath, 1);
            } else {
                instance.resetLocalPort();
            }
        }

        return instance;
    }

    public String getDownloadPath() {
        return mSavePath;
    }

    @Override
    protected void init(final Context context, String pingbackBasicParams, String cachePath) {
        // Re-init after closeDB: the list is emptied and the database is reloaded on a new thread,
        // which creates a fresh AlbumDatabase.
        super.init(context, pingbackBasicParams, cachePath);
        synchronized (mList) {
            mList.clear();
        }
        loadAlbumsAsync(true);
        // Resets to the base port, dropping any increase left by an earlier failed bind.
        mPort = Constants.WEEKEND_PORT;
        isPaused = true;

        if (mServer == Constants.DownloadServer.QSV) {
            startQSVLoaderServer(cachePath, 1);
        } else {
            resetLocalPort();
        }
    }

    /**
     * 启动qsv下载服务引擎，端口绑定失败时换下一个端口重试
     * 
     * @param cachePath
     *            缓存路径
     * @return true:引擎启动成功 false：引擎启动失败
     */
    public boolean startQSVLoaderServer(String cachePath, int closeDBAfterStop) {
        // Result codes: 0 means success, 1 a database file error, 2 a port bind failure that
        // raises mPort and retries, and any other code is an unknown error; none of these except 2
        // retries.
        long ret = 0;
        boolean tryStart = false;
        boolean success = true;
        int i = 0;
        // If the server type is not QSV, nothing is started and true is returned.
        if (mServer == Constants.DownloadServer.QSV) {
            do {
                ret = NativeMediaPlayer.StartQSVLoaderServer(mPort, cachePath, closeDBAfterStop);
                LogUtils.d(TAG, "start server with result " + ret);
                if (ret == 0) {
                    tryStart = false;
                    success = true;
                } else if (ret == 1) {
                    tryStart = false;
                    success = false;
                    LogUtils.e(TAG, "some errors occur when initializing db file.");
                } else if (ret == 2) {
                    tryStart = true;
                    success = false;
                    mPort++;
                    LogUtils.e(TAG, "fail to bind port:" + mPort + ",try " + (i + 1) + " times");
                } else {
                    tryStart = false;
                    success = false;
                    LogUtils.e(TAG, "unkown error, error code=" + ret);
                }

                i++;
            } while (tryStart && i <= 3);
        }

        return success;
    }

    /**
     * 终止qsv下载服务引擎
     */
    public static boolean StopQSVLoaderServer() {
        // closeDB calls this when the server type is QSV.
        return NativeMediaPlayer.StopQSVLoaderServer();
    }

    /**
     * 设置下载动作的回调接口实例
     * 
     * @param callback
     *            回调接口实例
     */
    public void setDowloadActionCallback(DownloadActionCallback callback) {
        // onLoadDbDone is called on the loader thread and onPrepare on the network listener's
        // thread, so the callback must not assume the UI thread.
        this.actionCallback = callback;
    }

    @Override
    public List<OfflineAlbum> getAllTask() {
        // Returns a copy, so callers can change the result without touching mList.
        return mList != null ? new ArrayList<OfflineAlbum>(mList)
                : new ArrayList<OfflineAlbum>();
    }

    @Override
    public void getTaskAsync(int taskType) {
        // The task type is ignored: the loader thread requeries the list only if it is empty, then
        // calls queryTasks.
        loadAlbumsAsync(false);
    }

    @Override
    public void getTaskAsync(int taskStatus, int taskType, int pageSize) {
        // 不需要使用该接口
    }

    @Override
    public synchronized void start(Album album) {
        if (album != null) {
            LogUtils.d(TAG, "resume " + album.name + " at " + System.currentTimeMillis());
            if (album != null) {
                // The argument is used only for the tvQid lookup and for logging; the album
                // actually resumed is the stored one, which is null if the list has no match.
                resumeAlbum(getAlbumByTvQid(album.tvQid));
            }
        }
    }

    @Override
    public synchronized void autoStart() {
        // Only adds this object's monitor, the same one held by start(Album), addTask and the
        // other synchronized methods, around the base implementation.
        super.autoStart();
    }

    @Override
    public void start() {
        LogUtils.d(TAG, "start before locking.");
        synchronized (lock) {
            LogUtils.d(TAG, "WeekendCinema start task.isDownloading=" + mIsDownloading + ",isPaused="
                    + isPaused + ",isConnectNet=" + mIsConnected);
            // The checks run in order: database not loaded, database closed by closeDB, and
            // storage full. The first two end with onEnd; the third deletes expired albums instead
            // of starting.
            if (mAlbumDatabase == null) {
                LogUtils.d(TAG, "database do not load completely");
                if (actionCallback != null) {
                    actionCallback.onEnd(mContext);
                }
            } else if (!isStarted) {
                LogUtils.d(TAG, "external storage is removed! database is closed.");
                if (actionCallback != null) {
                    actionCallback.onEnd(mContext);
                }
            } else if (isOutOfStorage()) {
                LogUtils.d(TAG, "out of storage!");
                handleOutOfStorage(null);
            } else {
                tryStartDownload();
            }
        }
    }

    @Override
    public void add(List<Album> albums, String quality) {
        add(albums, quality, null);
    }

    @Override
    public void add(List<Album> albums, String quality, String path) {
        add(albums, quality, path, false);
    }

    public void add(List<Album> albums, String quality, String path, boolean silentAdd) {
        // Albums added before the loader thread has created the database are dropped without any
        // callback.
        if (mAlbumDatabase == null) {
            return;
        }

        if (albums == null || albums.size() <= 0) {
            LogUtils.d(TAG, "add-------------------albums is null or the size is 0.");
        } else {
            path = path == null ? mSavePath : path;
            LogUtils.d(TAG, "add-------------------size=" + albums.size() + ",albumName="
                    + albums.get(0).name + ",path=" + path);
            // Priorities start at mIndex + 1, and mIndex later advances by the number of albums
            // kept; from 10 with three albums it becomes 13, so the next add starts at 14.
            List<OfflineAlbum> offlineList = AlbumBuilder.buildOfflineAlbums(albums, path, quality,
                    mIndex + 1, 2, null);
            // A non-silent add drops albums that are already in the list or already recorded as
            // pushed; a silent add skips both that filter and markAsPushed.
            if (!silentAdd) {
                removeAlreadyPushed(offlineList);
            }
            if (offlineList.size() == 0 && actionCallback != null) {
                // 没有需要添加的专辑，回调onPrepare通知UI启动引擎
                actionCallback.onPrepare(mContext);
            } else {
                if (!silentAdd) {
                    // Once recorded, a later non-silent add with the same tvQid is filtered out by
                    // hasPushed.
                    mAlbumDatabase.markAsPushed(offlineList);
                }
                mIndex += offlineList.size();
                AlbumSizeListener listener;
                for (OfflineAlbum item : offlineList) {
                    OfflineAlbum tmp = AlbumTaskManager.findAlbum(item.tvQid, getAlbumList());
                    // Albums already in the current list get no new ADD task. New ones join the
                    // list and the database once their add is confirmed (addTask).
                    if (tmp == null) {
                        LogUtils.d(TAG, item.name + "," + item.qpId + ",priority=" + item.getPriority());
                        listener = createSizeCallback((FetchAlbumSizeCallback)null);
                        // mAddingAlbumList is also handed to fetchAlbumInfo, so every change to it
                        // is made under its own monitor.
                        synchronized (mAddingAlbumList) {
                            mAddingAlbumList.add(item);
                        }
                        AlbumTaskManager.fetchAlbumInfo(item, Constants.AlbumAction.ADD, 
                                mAlbumDatabase, "", mUid, mCookies, listener, mAddingAlbumList);
                    }
                }
            }
        }
    }

    /**
     * 设置自动清除距今超过多少天的周末电影
     * 
     * @param dayForDelete
     *            距今超过多少天
     */
    public void setDayForDelete(int dayForDelete) {
        this.dayForDelete = dayForDelete;
    }

    @Override
    protected synchronized void addTask(AddTask task) {
        // 处理添加专辑的回调
        List<OfflineAlbum> list = task.getAlbumList();

        // A task without an album list sends no callback and no notification.
        if (list == null) {
            return;
        }

        // On failure, neither the list nor the database changes, but onPrepare may still fire and
        // the notification carries UNKOWN.
        boolean success = task.isSuccess();
        if (success) {
            for (OfflineAlbum item : list) {
                OfflineAlbum tmp = getAlbumByTvQid(item.tvQid);
                if (tmp == null) {
                    // 将下载记录插入数据库中
                    mAlbumDatabase.insertAlbums(Collections.singletonList(item));
                    // New albums go to the head of the list, so the latest additions come first.
                    mList.add(0, item);
                } else {
                    LogUtils.d(TAG, "tmp AuthVrsTvId=" + tmp.getAuthVrsTvId() + ", album AuthVrsTvId="
                            + item.getAuthVrsTvId() + " path" + item.getPath());
                    // An album already present keeps its list entry; only its auth ids, offline
                    // type, definition, path and file fields are refreshed and saved.
                    tmp.setAuthVrsTvId(item.getAuthVrsTvId());
                    tmp.setAuthVrsVid(item.getAuthVrsVid());
                    tmp.setOfflineType(item.getOfflineType());
                    // 设置清晰度
                    mAlbumDatabase.updateDefinition(tmp, item.getDefinite());
                    // QSV stores the plain file name; QVI stores the qvi file name and the total
                    // length.
                    switch (mServer) {
                    case QSV:
                        tmp.setFileName(item.getFileName());
                        break;

                    case QVI:
                        tmp.setQviFilename(item.getQviFileName());
                        tmp.setTotalLen(item.getTotalLen());
                        break;

                    default:
                        break;
                    }
                    tmp.setPath(item.getPath());
                    mAlbumDatabase.updateAlbum(tmp);
                }
            }

            LogUtils.d(TAG, "handleadd--------------mIsDownloading=" + mIsDownloading);
        }

        if (!mIsDownloading && actionCallback != null) {
            actionCallback.onPrepare(mContext);
        }
        NotifyUtils.notifyAdd(null, null, success ? TaskInfo.TaskError.NONE : TaskInfo.TaskError.UNKOWN, 
                createOperationListener());
    }

    @Override
    protected void handleDeleteTask(DeleteTask task) {
        super.handleDeleteTask(task);
        // 处理清除所有下载专辑
        boolean deleteState = false;
        // Only the DELETE_ALL scope removes every type-2 record and ends the engine; any other
        // scope is reported to listeners as UNKOWN.
        switch (task.getScope()) {

        case DELETE_ALL:
            mAlbumDatabase.deleteAllByType(2);
            deleteState = true;
            if (actionCallback != null) {
                actionCallback.onEnd(mContext);
            }
            break;

        default:
            break;
        }

        LogUtils.d(TAG, "notity clearing task with the result=" + deleteState);
        NotifyUtils.notifyDelete(null, null, deleteState ? TaskInfo.TaskError.NONE : TaskInfo.TaskError.UNKOWN, true, 
                createOperationListener());
    }

    @Override
    public void pauseDowload() {
        // onPaused fires even when the engine is already paused; the base pause and the per-album
        // auto pause run only while isPaused is false.
        if (actionCallback != null) {
            actionCallback.onPaused();
        }

        if (!isPaused) {
            super.pauseDowload();
            // isPaused is not set here; pauseTask sets it when an automatic pause succeeds.
            for (OfflineAlbum item : mDownloadingAlbumList) {
                autoPauseAlbum(item);
            }
        }
    }

    @Override
    protected void handleOutOfStorage(OfflineAlbum album) {
        // Replaces the base handling: the album argument is ignored, and the base method runs only
        // from deleteExpiredAlbums when nothing has expired.
        deleteExpiredAlbums();
    }

    @Override
    protected void handleNetDisconnect(OfflineAlbum album) {
        super.handleNetDisconnect(album);
        if (actionCallback != null) {
            actionCallback.onEnd(mContext);
        }
    }

    @Override
    protected void onNoWaitingTask() {
        super.onNoWaitingTask();
        // Marks the engine paused so that the next tryStartDownload calls autoStart again.
        isPaused = true;
        if (actionCallback != null) {
            actionCallback.onEnd(mContext);
        }
    }

    @Override
    protected boolean canAutoStart() {
        boolean canStart = super.canAutoStart();
        // The callback hears onEnd only when the base refuses to start.
        if (!canStart && actionCallback != null) {
            actionCallback.onEnd(mContext);
        }

        return canStart;
    }

    private void deleteExpiredAlbums() {
        // Looks up type-2 albums under mSavePath that are older than dayForDelete days.
        List<OfflineAlbum> deletedList = mAlbumDatabase.queryExpiredAlbums(Constants.QueryType.SELECT_TWO_WEEK_AGO,
                2, mSavePath, dayForDelete);
        if (deletedList.size() > 0) {// 先删超过几天的周末电影记录
            // While a batch is running, a further out-of-storage event does nothing.
            if (!isAutoDeleting) {
                isAutoDeleting = true;
                // Albums still downloading are moved back to WAITING before their space is
                // reclaimed; each deletion then comes back through performDelete with DELETE_AUTO.
                for (OfflineAlbum item : mDownloadingAlbumList) {
                    if (item != null && item.isDownloading()) {
                        item.setStatus(OfflineAlbum.Status.WAITING.getStatus());
                    }
                }

                deleteAlbums(deletedList, Constants.DeleteType.DELETE_AUTO);
            }
        } else {
            // With nothing expired, the base handling gets the first downloading album, or null if
            // none is downloading.
            OfflineAlbum album = mDownloadingAlbumList != null && mDownloadingAlbumList.size() > 0 ? mDownloadingAlbumList
                    .get(0) : null;
            super.handleOutOfStorage(album);
        }

    }

    private void removeAlreadyPushed(List<OfflineAlbum> offlineList) {
        if (offlineList != null) {
            for (int i = 0; i < offlineList.size(); i++) {
                OfflineAlbum item = offlineList.get(i);
                LogUtils.d(TAG, "deleteSameRecorder---" + item.name + ",tvQid=" + item.tvQid);
                OfflineAlbum album = getAlbumByTvQid(item.tvQid);
                boolean hasPushed = mAlbumDatabase.hasPushed(item.tvQid);
                if (album != null || hasPushed) {
                    LogUtils.d(TAG, "tmp is " + (album == null ? "null" : "not null") + ",hasPushed="
                            + hasPushed);
                    // Removing shifts later items left, so i is decreased to check the item that
                    // moved into slot i; with [A, B] and A pushed, A is removed, i goes -1 then 0,
                    // and B is checked.
                    offlineList.remove(i);
                    LogUtils.d(TAG, item.name + " has been pushed.");
                    i--;
                }
            }
        }
    }

    /**
     * 更新播放历史
     */
    public void updateHistory(String tvQid, int type, int playTime) {
        LogUtils.d(TAG, "update history...");
        // Looks the album up by tvQid and type through getAlbumFromStore, while the overload below
        // searches only the current list; an album that is not found is ignored.
        OfflineAlbum album = getAlbumFromStore(tvQid, type);
        if (album != null) {
            mAlbumDatabase.updatePlayTime(album, playTime);
        }
    }

    /**
     * 更新播放历史
     */
    public void updateHistory(String tvQid, int playTime) {
        LogUtils.d(TAG, "update history...");
        OfflineAlbum album = getAlbumByTvQid(tvQid);
        if (album != null) {
            mAlbumDatabase.updatePlayTime(album, playTime);
        }
    }

    /**
     * 查询专辑的播放记录
     * 
     * @param album
     *            专辑实例
     * @return true表示有播放记录 false表示无播放记录
     */
    public boolean hasPlayHistory(Album album) {
        boolean hasRecord = false;

        if (album == null) {
            LogUtils.i(TAG, "album is null!");
            return false;
        } else {
            OfflineAlbum offlineAlbum = getAlbumByTvQid(album.tvQid);
            if (offlineAlbum != null) {
                // As a side effect, the caller's album gets the stored play time even when the
                // result is false.
                album.playTime = offlineAlbum.playTime;
                LogUtils.i(TAG, offlineAlbum.name + " videoPlayTime is " + album.playTime);
                try {
                    // 播放时间为负且不是-2时视为没有播放记录
                    if (album.playTime < 0 && -2 != album.playTime) {
                        return hasRecord;
                    }
                    hasRecord = true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtils.i(TAG, album.name + " isSeries=" + album.isSeries
                        + ",there is no album with tvQid=" + album.tvQid);
            }
        }

        return hasRecord;
    }

    @Override
    public void closeDB() {
        // Downloading albums are set back to WAITING before the base close runs.
        for (OfflineAlbum item : mDownloadingAlbumList) {
            if (item != null && item.isDownloading()) {
                item.setStatus(OfflineAlbum.Status.WAITING.getStatus());
            }
        }
        super.closeDB();
        synchronized (mList) {
            mList.clear();
        }
        // Makes start() refuse to download and makes the next getInstance re-init this object.
        isStarted = false;
        if (mServer == Constants.DownloadServer.QSV) {
            StopQSVLoaderServer();
        }
    }

    @Override
    protected void performDelete(DeleteTask task) {
        OfflineAlbum tmp = task.getAlbum();
        if (tmp != null) {
            boolean deleteState = false;
            Constants.DeleteType deleteType = task.getDeleteType();
            switch (task.getScope()) {
            // In this scope the single album is deleted from the database and removed from the
            // list.
            case DELETE_ALL:
                deleteState = true;
                mAlbumDatabase.deleteAlbum(tmp);
                removeAlbum(tmp.qpId, tmp.tvQid);
                switch (deleteType) {

                case DELETE_AUTO:// 自动删除过期的周末电影记录
                    // If space is still short, the flag is cleared and expired albums are queried
                    // again; the return skips the delete notification for this album.
                    if (isOutOfStorage()) {
                        LogUtils.d(TAG, "auto deleting---is out stroage.");
                        isAutoDeleting = false;
                        handleOutOfStorage(null);
                        return;
                    } else {
                        // Enough space was freed, so downloading resumes if nothing else is
                        // running.
                        tryStartDownload();
                    }
                    break;

                default:
                    break;
                }
                break;

            default:
                switch (deleteType) {

                case DELETE_AUTO:// 自动删除过期的周末电影记录
                    // Any other scope counts as a failed delete; for an automatic delete the flag
                    // is cleared and an out-of-storage tip is shown.
                    isAutoDeleting = false;
                    DownloadErrorNotifier.showTip(mContext, (tmp != null ? tmp.name : ""),
                            Constants.TipType.OUT_OF_STORAGE);
                    break;

                default:
                    break;
                }
                break;
            }

            LogUtils.d(TAG, "notity deleting task with the result=" + deleteState + " and albumName="
                    + tmp.name);
            NotifyUtils.notifyDelete(tmp, null, deleteState ? TaskInfo.TaskError.NONE : TaskInfo.TaskError.UNKOWN,
                    false, createOperationListener());
        }
    }

    @Override
    protected void resumeTask(ResumeTask task) {
        // 处理恢复下载回调
        OfflineAlbum item = task.getAlbum();
        if (item != null) {
            boolean success = task.isSuccess();
            if (success) {
                // A successful resume takes the next priority above every other album; with mIndex
                // at 13 the album gets 14.
                mAlbumDatabase.updatePriority(item, ++mIndex);
                mAlbumDatabase.updateStatus(item, OfflineAlbum.Status.WAITING.getStatus());
            }

            LogUtils.d(TAG, "notity resuming task with the result=" + success + " and albumName="
                    + item.name);
            NotifyUtils.notifyWait(item, null, success ? TaskInfo.TaskError.NONE : TaskInfo.TaskError.UNKOWN, 
                    createOperationListener());
        }
    }

    @Override
    protected void startTaskInServer(ResumeTask task) {
        OfflineAlbum item = task.getAlbum();
        if (item != null) {
            OfflineAlbum offlineAlbum = getAlbumByTvQid(item.tvQid);
            // isPaused is cleared only when the album is still in the list and the server accepted
            // the start.
            if (offlineAlbum != null && task.isSuccess()) {
                isPaused = false;
            }
        }
    }

    @Override
    protected void pauseTask(PauseTask task) {
        // 处理暂停下载回调
        OfflineAlbum item = task.getAlbum();
        if (item != null) {
            boolean success = task.isSuccess();
            boolean isManual = task.isManual();
            Constants.PauseType pauseType = task.getPauseType();

            LogUtils.d(TAG, "pause " + item.name + " isManual is " + isManual);
            if (success) {
                // A successful pause always removes the album from the downloading list.
                removeFromDownloadingList(item);
                switch (pauseType) {

                case MANUAL: // 手动点击暂停
                    // Only a manual pause saves PAUSE to the database and notifies listeners.
                    mAlbumDatabase.updateStatus(item, OfflineAlbum.Status.PAUSE.getStatus());
                    LogUtils.d(TAG, "notity pasuing task with the result=" + success
                            + " and albumName=" + item.name + ",isManual=" + isManual);
                    NotifyUtils.notifyPause(item, null, success ? TaskInfo.TaskError.NONE : TaskInfo.TaskError.UNKOWN, 
                            createOperationListener());
                    break;

                default:
                    // Any other pause changes the status only in memory, to WAITING, and marks the
                    // engine paused so that a later start can resume it.
                    item.setStatus(OfflineAlbum.Status.WAITING.getStatus());
                    isPaused = true;
                    break;
                }
            } else if (Constants.PauseType.MANUAL != pauseType) {
                mIsDownloading = true;
                mIsTaskStarted = true;
                isPaused = false;
            }
        }
    }

    @Override
    protected void refreshTasks() {
        // Only these two flags are reset.
        mIsChecking = false;
        isAutoDeleting = false;
    }

    @Override
    protected String getTaskParams(List<OfflineAlbum> albums, Constants.Operation type) {
        // The albums are tagged with the WEEKEND_CINEMA task type.
        return AlbumListFormatter.buildTaskParams(albums, type, TaskInfo.TaskType.WEEKEND_CINEMA);
    }

    private void loadAlbumsAsync(final boolean loadFromDB) {
        // Each call starts a new thread, and the lock makes loads run one at a time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    if (loadFromDB) {
                        // A new AlbumDatabase is created and mList is replaced by the query
                        // result, not refilled in place.
                        mAlbumDatabase = new AlbumDatabase(mContext, mSavePath, false);
                        mList = mAlbumDatabase.queryAlbums(Constants.QueryType.SELECT_ALL,
                                2, mSavePath);
                        LogUtils.d(TAG, "loadAlbumAsync album size is " + mList.size());
                        // mIndex starts at the highest stored priority, so later adds and resumes
                        // rank above existing albums.
                        mIndex = mAlbumDatabase.getMaxPriority(2);
                        if (mServer == Constants.DownloadServer.QVI) {
                            deleteTempFiles();// 清除无用的临时文件
                        }

                        if (actionCallback != null) {
                            actionCallback.onLoadDbDone();
                        }
                    } else {
                        // In non-DB mode the list is requeried only when it is null or empty.
                        if (mList == null || mList.size() <= 0) {
                            mList = mAlbumDatabase.queryAlbums(Constants.QueryType.SELECT_ALL,
                                    2, mSavePath);
                            if (mList != null) {
                                LogUtils.d(TAG,
                                        "getTaskAsync album size is " + mList.size());
                            }
                        }

                        LogUtils.d(TAG, "getTaskAsync album size is " + mList.size());
                        queryTasks(1, Constants.QueryType.MANUAL, 1, 60);
                    }
                }
            }
        }).start();
    }

    private void tryStartDownload() {
        // A download starts only when nothing is downloading and the network is connected; if a
        // download is already running on a connected network, no callback is sent.
        if (!isAnyAlbumDownloading() && mIsConnected) {
            super.start();
            if (actionCallback != null) {
                actionCallback.onStart();
            }
            // If the engine is not paused, a download is taken to be under way, and the callback
            // hears onEnd right after onStart.
            if (isPaused) {
                autoStart();
            } else {
                if (actionCallback != null) {
                    actionCallback.onEnd(mContext);
                }
            }
        } else {
            LogUtils.d(TAG, "there is some task that is downloading or the internet is not connected.");
            if (!mIsConnected && actionCallback != null) {
                actionCallback.onEnd(mContext);
            }
        }
    }

    private void deleteTempFiles() {
        try {
            synchronized (mList) {
                for (OfflineAlbum item : mList) {
                    // Completed albums and albums without a file name are skipped; for the file
                    // name x the deleted file is mSavePath + "/x.temp".
                    if (!item.isCompleted() && !isEmptyFileName(item.getFileName())) {
                        String tempFile = mSavePath + "/" + item.getFileName() + ".temp";
                        new File(tempFile).delete();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d(TAG, e.toString());
        }
    }

    private boolean isEmptyFileName(String fileName) {
        // null, an empty string and the text "null" all count as no file name.
        return "".equals(fileName) || null == fileName || "null".equals(fileName);
    }

}
