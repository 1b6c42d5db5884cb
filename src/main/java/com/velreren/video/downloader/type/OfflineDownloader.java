/*
 * Keeps the offline albums of one save path in sync between the album database, the in-memory list
 * mList and the user-facing notifications. The constructor loads the stored albums, puts
 * interrupted ones back to waiting, seeds the priority counter mIndex from the highest stored
 * priority, and calls autoStart whenever the network comes back. add only queues albums in
 * mAddingAlbumList and fetches their playlists on a worker thread; addTask later stores the
 * confirmed ones. pauseTask, resumeTask and performDelete update the database and send
 * notifications, and several call autoStart afterwards. The episode queries group mList by qpId,
 * sorted by order.
 */
package com.velreren.video.downloader.type;

import android.content.Context;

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
import com.velreren.video.downloader.utils.StorageUtils;
import com.velreren.video.utils.INetWorkManager;
import com.velreren.video.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The user's offline downloads (type 1): albums kept in offline.db under the save path, one
 * downloading at a time while the network is up, the next waiting one starting when it ends.
 */
public class OfflineDownloader extends Downloader {
    private static final String TAG = "OfflineDownloader";

    public OfflineDownloader(Context context, String savePath) {
        super(context, "", savePath);
        mType = TaskInfo.TaskType.OFFLINE.getValue();
        mAlbumDatabase = new AlbumDatabase(context, savePath, true);
        // Loads every stored album of this downloader's type under savePath, with no paging.
        mList = mAlbumDatabase.queryAlbums(Constants.QueryType.SELECT_ALL, mType, savePath);
        // a download that was running when the process ended waits to be started again
        for (OfflineAlbum album : mList) {
            // An album left adding or downloading has no live task after a restart, so its stored
            // status is set back to waiting.
            if (album.isDownloading() || album.isAdding()) {
                mAlbumDatabase.updateStatus(album, OfflineAlbum.Status.WAITING.getStatus());
            }
        }
        // mIndex is the highest priority given so far; new and resumed albums get numbers above
        // it.
        mIndex = mAlbumDatabase.getMaxPriority(mType);
        // Any state other than NET_STATE_NONE counts as connected.
        mIsConnected = mNetworkManager.getNetState() != INetWorkManager.NET_STATE_NONE;
        mConnectStateListener = new INetWorkManager.OnNetStateChangedListener() {
            @Override
            public void onStateChanged(int oldState, int newState) {
                // Every change updates the flag, but only reconnecting triggers autoStart; losing
                // the network does not pause anything here.
                mIsConnected = newState != INetWorkManager.NET_STATE_NONE;
                if (mIsConnected) {
                    autoStart();
                }
            }
        };
        mNetworkManager.registerStateChangedListener(mConnectStateListener);
        sIsInitialized = true;
        LogUtils.d(TAG, "offline downloader with " + mList.size() + " albums in " + savePath);
    }

    @Override
    public void add(List<Album> list, String definite) {
        add(list, definite, null);
    }

    /**
     * Adds the albums at a definition under path (the save path when null) in its download
     * folder; refused with the storage tip when the save path is short of space.
     */
    @Override
    public void add(List<Album> list, String definite, String path) {
        // A null or empty list returns at once, with no notification.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Storage is checked before any folder is made; the refusal sends one notifyAdd with a
        // null album and the OUT_OF_STORAGE error, plus a toast.
        if (isOutOfStorage()) {
            NotifyUtils.notifyAdd(null, null, TaskInfo.TaskError.OUT_OF_STORAGE, createOperationListener());
            DownloadErrorNotifier.showTip(mContext, "", Constants.TipType.OUT_OF_STORAGE);
            return;
        }
        String folder = (path == null ? mSavePath : path) + StorageUtils.QIYI_FOLDER;
        StorageUtils.checkAndCreateDownloaderFolder(folder);
        // Priorities count up from mIndex + 1: with mIndex 5 and three albums they get 6, 7 and 8,
        // and mIndex becomes 8. mIndex is advanced even for albums skipped below as duplicates.
        List<OfflineAlbum> albums = AlbumBuilder.buildOfflineAlbums(list, folder, definite, mIndex + 1, mType, null);
        mIndex += albums.size();
        for (OfflineAlbum album : albums) {
            // An album whose tvQid is already known is skipped silently.
            if (getAlbumByTvQid(album.tvQid) != null) {
                continue;
            }
            // the album joins the list once its add is confirmed (addTask)
            synchronized (mAddingAlbumList) {
                // fetchAlbumInfo reports onInfoReady only while the album is still in
                // mAddingAlbumList, so taking it out of that list drops a pending playlist result.
                mAddingAlbumList.add(album);
            }
            NotifyUtils.notifyAdd(album, null, TaskInfo.TaskError.NONE, createOperationListener());
            // The null is cast so that the FetchAlbumSizeCallback overload is chosen.
            AlbumSizeListener listener = createSizeCallback((FetchAlbumSizeCallback) null);
            // The playlist request runs on a worker thread, so add returns before the album is
            // confirmed.
            AlbumTaskManager.fetchAlbumInfo(album, Constants.AlbumAction.ADD, mAlbumDatabase, "", mUid, mCookies,
                    listener, mAddingAlbumList);
        }
    }

    @Override
    protected synchronized void addTask(AddTask task) {
        List<OfflineAlbum> list = task.getAlbumList();
        // A null album list returns without calling autoStart.
        if (list == null) {
            return;
        }
        for (OfflineAlbum album : list) {
            // On failure each album is reported with UNKOWN and nothing is stored.
            if (!task.isSuccess()) {
                NotifyUtils.notifyAdd(album, null, TaskInfo.TaskError.UNKOWN, createOperationListener());
            } else if (getAlbumByTvQid(album.tvQid) == null) {
                mAlbumDatabase.insertAlbums(Collections.singletonList(album));
                synchronized (mList) {
                    // Index 0 puts the newest album first in mList.
                    mList.add(0, album);
                }
                NotifyUtils.notifyWait(album, null, TaskInfo.TaskError.NONE, createOperationListener());
            }
        }
        // autoStart runs even after a failed add.
        autoStart();
    }

    @Override
    public synchronized void start(Album album) {
        if (album != null) {
            OfflineAlbum offlineAlbum = getAlbumByTvQid(album.tvQid);
            // Only a known album that is neither downloading nor completed is resumed; any other
            // call does nothing and sends no notification.
            if (offlineAlbum != null && !offlineAlbum.isDownloading() && !offlineAlbum.isCompleted()) {
                resumeAlbum(offlineAlbum);
                autoStart();
            }
        }
    }

    /** starts downloading again after stop() */
    @Override
    public void start() {
        // The pause-all flag is cleared before the base start and autoStart run.
        mIsPauseAll = false;
        super.start();
        autoStart();
    }

    /** pauses all downloads: the running one goes back to waiting */
    public void stop() {
        mIsPauseAll = true;
        synchronized (this) {
            // A copy is iterated so the loop is not broken if pausing changes
            // mDownloadingAlbumList.
            for (OfflineAlbum album : new ArrayList<OfflineAlbum>(mDownloadingAlbumList)) {
                autoPauseAlbum(album);
            }
        }
        pauseDowload();
    }

    @Override
    protected void pauseTask(PauseTask task) {
        OfflineAlbum item = task.getAlbum();
        if (item == null) {
            return;
        }
        if (task.isSuccess()) {
            removeFromDownloadingList(item);
            // A manual pause is stored as PAUSE, notified, and lets the next album start. Any
            // other pause type only sets WAITING on the in-memory album, with no database write,
            // notification or autoStart.
            if (task.getPauseType() == Constants.PauseType.MANUAL) {
                mAlbumDatabase.updateStatus(item, OfflineAlbum.Status.PAUSE.getStatus());
                NotifyUtils.notifyPause(item, null, TaskInfo.TaskError.NONE, createOperationListener());
                autoStart();
            } else {
                item.setStatus(OfflineAlbum.Status.WAITING.getStatus());
            }
        } else {
            // On failure the album stays in the downloading list.
            NotifyUtils.notifyPause(item, null, TaskInfo.TaskError.UNKOWN, createOperationListener());
        }
    }

    @Override
    protected void startTaskInServer(ResumeTask task) {
        // Only a successful start that carries an album sets mIsDownloading.
        if (task.getAlbum() != null && task.isSuccess()) {
            mIsDownloading = true;
        }
    }

    @Override
    protected void resumeTask(ResumeTask task) {
        OfflineAlbum item = task.getAlbum();
        if (item != null) {
            if (task.isSuccess()) {
                // A resumed album gets the next number above every earlier priority: with mIndex 9
                // it gets 10.
                mAlbumDatabase.updatePriority(item, ++mIndex);
                mAlbumDatabase.updateStatus(item, OfflineAlbum.Status.WAITING.getStatus());
            }
            // notifyWait is sent for success and failure alike, with UNKOWN on failure.
            NotifyUtils.notifyWait(item, null, task.isSuccess() ? TaskInfo.TaskError.NONE
                    : TaskInfo.TaskError.UNKOWN, createOperationListener());
        }
    }

    /** the albums (or episodes) the engine deleted leave the list and the database */
    @Override
    protected void performDelete(DeleteTask task) {
        // A null album list counts as empty.
        List<OfflineAlbum> deleted = task.getAlbumList() == null ? new ArrayList<OfflineAlbum>()
                : task.getAlbumList();
        boolean wasDownloading = false;
        for (OfflineAlbum album : deleted) {
            // The OR records whether any deleted album was downloading.
            wasDownloading |= album.isDownloading();
            mAlbumDatabase.deleteAlbum(album);
            removeAlbum(album.qpId, album.tvQid);
            NotifyUtils.notifyDelete(album, null, TaskInfo.TaskError.NONE, false, createOperationListener());
        }
        // For every scope except DELETE_ALL, one more notification carries the task's own album
        // with UNKOWN, after the notifications for each album.
        if (task.getScope() != DeleteTask.Scope.DELETE_ALL) {
            NotifyUtils.notifyDelete(task.getAlbum(), null, TaskInfo.TaskError.UNKOWN, false,
                    createOperationListener());
        }
        // Only when a downloading album was deleted is the downloading list cleared (null
        // argument) and the next album started.
        if (wasDownloading) {
            removeFromDownloadingList(null);
            autoStart();
        }
    }

    @Override
    protected void handleDeleteTask(DeleteTask task) {
        // DELETE_ALL removes every stored row of this type before the base class handles the task.
        if (task.getScope() == DeleteTask.Scope.DELETE_ALL) {
            mAlbumDatabase.deleteAllByType(mType);
        }
        super.handleDeleteTask(task);
        // A final notification is sent with its flag true: NONE for DELETE_ALL, UNKOWN for any
        // other scope.
        NotifyUtils.notifyDelete(null, null, task.getScope() == DeleteTask.Scope.DELETE_ALL
                ? TaskInfo.TaskError.NONE : TaskInfo.TaskError.UNKOWN, true, createOperationListener());
    }

    @Override
    protected void onDeleteTask(DeleteTask task) {
        performDelete(task);
    }

    @Override
    protected void refreshTasks() {
        // The flags are reset without querying anything.
        mIsChecking = false;
        mIsDownloading = true;
    }

    @Override
    protected String getTaskParams(List<OfflineAlbum> list, Constants.Operation type) {
        // The task type is always OFFLINE here, whatever mType holds.
        return AlbumListFormatter.buildTaskParams(list, type, TaskInfo.TaskType.OFFLINE);
    }

    @Override
    public List<OfflineAlbum> getAllTask() {
        synchronized (mList) {
            // The copy is made under the lock, so callers can iterate it without holding mList.
            return new ArrayList<OfflineAlbum>(mList);
        }
    }

    @Override
    public void getTaskAsync(int status, int pageNo, int pageSize) {
        queryTasks(status, Constants.QueryType.MANUAL, pageNo, pageSize);
    }

    public OfflineAlbum getAlbumInfo(String id, int order) {
        return getAlbumFromStore(id, order);
    }

    public OfflineAlbum getAlbumInfo(String tvQid) {
        return getAlbumByTvQid(tvQid);
    }

    /** the episodes of an album (by its qpId), in order */
    @Override
    public List<OfflineAlbum> getEpisodeList(String qpId) {
        List<OfflineAlbum> episodes = new ArrayList<OfflineAlbum>();
        for (OfflineAlbum album : getAllTask()) {
            // Albums with a null qpId never match, and a null qpId argument matches nothing.
            if (album.qpId != null && album.qpId.equals(qpId)) {
                episodes.add(album);
            }
        }
        Collections.sort(episodes, new Comparator<OfflineAlbum>() {
            @Override
            public int compare(OfflineAlbum a, OfflineAlbum b) {
                // Ascending by order: orders 3, 1, 2 come back as 1, 2, 3.
                return a.order - b.order;
            }
        });
        return episodes;
    }

    public void getEpisodeAlbumsAsync(String qpId, int pageNo, int pageSize) {
        // The whole episode list is cached under its qpId; pageNo and pageSize are only passed on.
        mEpisodeList.put(qpId, getEpisodeList(qpId));
        NotifyUtils.notifyGetEpisodeTaskDone(qpId, pageNo, pageSize, mEpisodeList, createOperationListener());
    }

    public void deleteEpisodes(String qpId) {
        List<OfflineAlbum> episodes = getEpisodeList(qpId);
        // Nothing is deleted or sent when the album has no episodes.
        if (!episodes.isEmpty()) {
            deleteAlbums(episodes, Constants.DeleteType.DELETE_EPISODE);
        }
    }

    /**
     * One state for all episodes: downloading while one downloads, then waiting, paused, error,
     * completed when all are; NOT_TASK when there are none.
     */
    public TaskInfo.TaskStatus getEpisodesStatus(String qpId) {
        List<OfflineAlbum> episodes = getEpisodeList(qpId);
        if (episodes.isEmpty()) {
            return TaskInfo.TaskStatus.NOT_TASK;
        }
        boolean waiting = false, paused = false, error = false, done = true;
        for (OfflineAlbum album : episodes) {
            // Any downloading episode decides the result at once.
            if (album.isDownloading()) {
                return TaskInfo.TaskStatus.DOWNLOADING;
            }
            // An episode that is still adding counts as waiting.
            waiting |= album.isWaiting() || album.isAdding();
            paused |= album.isPaused();
            error |= album.isError();
            done &= album.isCompleted();
        }
        // Precedence is waiting, then paused, then error, then completed. One completed and one
        // paused episode give PAUSED. A set that matches no flag and is not all completed also
        // gives PAUSED.
        return waiting ? TaskInfo.TaskStatus.WAITING : paused ? TaskInfo.TaskStatus.PAUSED
                : error ? TaskInfo.TaskStatus.ERROR : done ? TaskInfo.TaskStatus.COMPLETED : TaskInfo.TaskStatus.PAUSED;
    }

    /** as getEpisodesStatus, but ERROR when a completed episode's file is gone */
    public TaskInfo.TaskStatus getEpisodesStatus(String qpId, Context context) {
        for (OfflineAlbum album : getEpisodeList(qpId)) {
            // This check comes before the precedence rules, so a missing file outranks even
            // DOWNLOADING.
            if (album.isCompleted() && !album.isOnDevice(context)) {
                return TaskInfo.TaskStatus.ERROR;
            }
        }
        return getEpisodesStatus(qpId);
    }

    /** the percent of all episodes' bytes downloaded */
    public int getEpisodesProgress(String qpId) {
        long done = 0, total = 0;
        for (OfflineAlbum album : getEpisodeList(qpId)) {
            done += album.getDonwloadLen();
            total += album.getTotalLen();
        }
        // A zero total gives 0 instead of dividing by zero; 250 of 1000 bytes gives 25, and
        // integer division truncates.
        return total == 0 ? 0 : (int) (done * 100 / total);
    }

    /** moves a downloaded album's file into newPath; false when it can't be moved */
    public boolean changePath(Album album, String newPath) {
        OfflineAlbum offlineAlbum = album == null ? null : getAlbumByTvQid(album.tvQid);
        // Downloading albums and a null path are refused before the file system is touched.
        if (offlineAlbum == null || offlineAlbum.isDownloading() || newPath == null) {
            return false;
        }
        File from = new File(AlbumTaskManager.getFilePath(offlineAlbum));
        File dir = new File(newPath);
        // Refused when the source is not a file, the directory can neither be found nor made, or
        // File.renameTo fails, which it can do across file systems.
        if (!from.isFile() || !(dir.isDirectory() || dir.mkdirs()) || !from.renameTo(new File(dir, from.getName()))) {
            return false;
        }
        // The path is stored only after the move has succeeded, so a failed move leaves both the
        // album and the database unchanged.
        offlineAlbum.setPath(dir.getPath());
        mAlbumDatabase.updateAlbum(offlineAlbum);
        NotifyUtils.notifyChangeAlbumPath(createOperationListener());
        return true;
    }

    /** marks the albums whose file is gone and sends the list */
    public void updateAlbumsStatusAsync() {
        notifyFilesState(getAllTask());
    }

    public void updateEpisodesStatusAsync(String qpId) {
        notifyFilesState(getEpisodeList(qpId));
    }

    private void notifyFilesState(List<OfflineAlbum> albums) {
        for (OfflineAlbum album : albums) {
            // Only completed albums are marked, and only in memory; nothing is written to the
            // database.
            if (album.isCompleted() && !album.isOnDevice(mContext)) {
                album.setStatus(OfflineAlbum.Status.DEVICE_NOT_EXIST.getStatus());
            }
        }
        // The list is sent whether or not any status changed.
        NotifyUtils.notifyAlbumUpdate(albums, createOperationListener());
    }
}
