/*
 * Single engine that runs NativeDownloader tasks keyed by video name and relays their events to
 * every registered listener. startDownload registers and starts a task unless one with that name
 * is already present. stopDownload, a COMPLETED state or an error stop the task and remove its
 * entry. deleteFiles copies the list and hands it to a single-thread executor, whose DeleteTask
 * stops any running task for each entry, deletes its file, then reports the deleted and failed
 * names to every listener.
 */
package com.velreren.video.downloadengine.nativedownload;

import com.velreren.video.downloadengine.constants.DownLoadState;
import com.velreren.video.downloadengine.core.segment.DownloadTask;
import com.velreren.video.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton engine holding one running NativeDownloader per video name. Task events reach the
 * listeners only while that name is still in downloadingTasks.
 */
public final class NativeDownloadManager
  implements DownloadEngine, DownloadListener
{
  /**
   * Result lists and executor for the latest deleteFiles call; each call replaces all three, and
   * each DeleteTask copies them when it is constructed.
   */
  private List<DownloadStatus> deletedList;
  private List<DownloadStatus> failedList;
  private ExecutorService deleteExecutor;
  /**
   * A copy-on-write list lets events be dispatched while listeners are added from another thread
   * without a ConcurrentModificationException.
   */
  private final List<DownloadListener> listeners = new java.util.concurrent.CopyOnWriteArrayList<DownloadListener>();
  private static DownloadEngine instance = null;
  /**
   * Keyed by video name; an entry lives from startDownload until stopTask or a delete removes it.
   */
  private final Map<String, DownloadTask> downloadingTasks = new ConcurrentHashMap<String, DownloadTask>();
  
  private NativeDownloadManager()
  {
  }
  
  // a file that is already missing counts as deleted
  private static boolean deleteFile(DownloadInfo info)
  {
    boolean deleted = false;
    // Returns false when the info, its path or its video name is null, so such entries end up in
    // the failed list.
    if ((info != null) && (info.getFilePath() != null) && (info.getVideoName() != null))
    {
      LogUtils.d("DownLoadEngine", "Start to delete DownLoading file video = " + info.getVideoName());
      String path = info.getFilePath();
      if (path != null)
      {
        File file = new File(path);
        // Only a regular file is removed; a directory at the path also falls through to the true
        // result.
        if ((file.isFile()) && (file.exists()))
        {
          LogUtils.e("DownLoadEngine", "excute delete....");
          deleted = file.delete();
          LogUtils.e("DownLoadEngine", "delete return :" + deleted + "filepath : " + path);
          return deleted;
        }
      }
      deleted = true;
    }
    return deleted;
  }
  
  /**
   * Adds a listener: each downloader using the engine registers its own and picks out its tasks.
   */
  @Override
  public final void setListener(DownloadListener listener)
  {
    // Registering the same listener twice is ignored, so each listener receives each event once.
    if (!this.listeners.contains(listener)) {
      this.listeners.add(listener);
    }
  }
  
  public static DownloadEngine getInstance()
  {
    if (instance == null) {
      instance = new NativeDownloadManager();
    }
    return instance;
  }
  
  @Override
  public final void fetchMediaInfo(DownloadInfo info, MediaInfoCallback callback)
  {
    if (info != null)
    {
      MediaInfoFetcher fetcher = new MediaInfoFetcher(info, callback);
      LogUtils.i("DownLoadEngine", "start to fetch media info");
      fetcher.buildHeader();
    }
  }
  
  @Override
  public final synchronized void startDownload(DownloadInfo info)
  {
    if ((info == null) || (info.getVideoName() == null)) {
      return;
    }
    String videoName = info.getVideoName();
    LogUtils.d("DownLoadEngine", "start to download inputInfo : " + info.toString());
    // A second start for a name that is already registered is ignored, even if its path or URL
    // differ.
    if (!this.downloadingTasks.containsKey(videoName))
    {
      LogUtils.d("DownLoadEngine", "start to download");
      DownloadTask task = new NativeDownloader(info);
      task.setListener(this);
      // Registered before it starts, so its first events (STARTED of a quick resume) are not dropped.
      this.downloadingTasks.put(videoName, task);
      task.start();
    }
  }
  
  @Override
  public final boolean stopDownload(DownloadInfo info)
  {
    if ((info == null) || (info.getVideoName() == null)) {
      return false;
    }
    // Returns true for any info that has a video name, even when no task with that name was
    // running.
    stopTask(info.getVideoName());
    return true;
  }
  
  private synchronized void stopTask(String videoName)
  {
    LogUtils.d("DownLoadEngine", "stop DownLoad video : " + videoName);
    // The task is stopped before its entry is removed; once the entry is gone, the task's later
    // events no longer reach listeners.
    if (this.downloadingTasks.containsKey(videoName))
    {
      this.downloadingTasks.get(videoName).stop();
      this.downloadingTasks.remove(videoName);
      return;
    }
    LogUtils.e("DownLoadEngine", "the video is not in downloadingList");
  }
  
  @Override
  public final void deleteFiles(List<DownloadInfo> infos)
  {
    this.deleteExecutor = Executors.newSingleThreadExecutor();
    this.deletedList = new ArrayList<DownloadStatus>();
    this.failedList = new ArrayList<DownloadStatus>();
    if ((this.deleteExecutor == null) || (this.deleteExecutor.isShutdown())) {
      return;
    }
    // The list is copied so that later changes to the caller's list do not affect the deletion in
    // progress.
    ArrayList<DownloadInfo> copy = new ArrayList<DownloadInfo>(infos);
    this.deleteExecutor.execute(new DeleteTask(copy));
  }
  
  @Override
  public final void onSateChange(DownloadStatus status)
  {
    if (this.downloadingTasks.containsKey(status.getVideoName()))
    {
      LogUtils.i("DownLoadEngine", "onStateChange state : " + status.getState());
      for (DownloadListener listener : this.listeners) {
        listener.onSateChange(status);
      }
    }
    // Completion is checked after relaying, so listeners receive COMPLETED before stopTask removes
    // the entry.
    if (status.getState() == DownLoadState.COMPLETED) {
      stopTask(status.getVideoName());
    }
  }
  
  @Override
  public final void onPercentChange(DownloadStatus status)
  {
    if (this.downloadingTasks.containsKey(status.getVideoName())) {
      for (DownloadListener listener : this.listeners) {
        listener.onPercentChange(status);
      }
    }
  }
  
  @Override
  public final void onError(DownloadStatus status)
  {
    if ((status == null) || (status.getVideoName() == null) || (!this.downloadingTasks.containsKey(status.getVideoName()))) {
      return;
    }
    LogUtils.e("DownLoadEngine", "On state Error Found  Error Code : " + status.getErrorCode());
    // The entry is removed before listeners are told, so a listener that restarts the same name
    // from onError gets a fresh task.
    stopTask(status.getVideoName());
    for (DownloadListener listener : this.listeners) {
      listener.onError(status);
    }
  }
  
  @Override
  public final void onDeleteCompleted(List<DownloadStatus> deleted, List<DownloadStatus> failed) {}
  
  @Override
  public final boolean canAccessFile(DownloadInfo info)
  {
    // Uses the same open-and-close test as MediaInfoFetcher.createBlankFile, so the check itself
    // creates a missing file when it can.
    boolean accessible = false;
    if (info != null)
    {
      String path = info.getFilePath();
      if (path != null)
      {
        RandomAccessFile file;
        try
        {
          file = new RandomAccessFile(new File(path), "rws");
          accessible = true;
        }
        catch (IOException e)
        {
          e.printStackTrace();
          return accessible;
        }
        try
        {
          file.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    return accessible;
  }
  
  /**
   * Runs on the delete executor: it handles each entry in order, then notifies the listeners and
   * shuts down its own executor.
   */
  final class DeleteTask
    implements Runnable
  {
    private NativeDownloadManager outer = NativeDownloadManager.this;
    private List<DownloadInfo> files;
    /**
     * Copied at construction, so results go to the lists of the deleteFiles call that created this
     * task even if a later call replaces the fields.
     */
    private final List<DownloadStatus> deletedList = this.outer.deletedList;
    private final List<DownloadStatus> failedList = this.outer.failedList;
    private final ExecutorService deleteExecutor = this.outer.deleteExecutor;
    
    public DeleteTask(List<DownloadInfo> files)
    {
      this.files = files;
    }
    
    @Override
    public final void run()
    {
      if ((this.files != null) && (this.files.size() > 0))
      {
        for (DownloadInfo info : this.files)
        {
          boolean deleted;
          if ((this.outer.downloadingTasks != null) && (info.getVideoName() != null) && (this.outer.downloadingTasks.containsKey(info.getVideoName())))
          {
            LogUtils.i("DownLoadEngine", "delete file is in downloading,syn stop and delete");
            // A running task is stopped and its file deleted by stopAndDelete, which waits briefly
            // for its writer; the entry is removed whatever that returns.
            deleted = this.outer.downloadingTasks.get(info.getVideoName()).stopAndDelete(info.getFilePath());
            LogUtils.i("DownLoadEngine", "delete file in downloading is success");
            this.outer.downloadingTasks.remove(info.getVideoName());
          }
          else
          {
            deleted = NativeDownloadManager.deleteFile(info);
          }
          // Each result status carries only the video name, with no state or error code.
          DownloadStatusInfo statusInfo = new DownloadStatusInfo();
          statusInfo.setVideoName(info.getVideoName());
          if (deleted)
          {
            this.deletedList.add(statusInfo);
            continue;
          }
          this.failedList.add(statusInfo);
        }
        for (DownloadListener listener : this.outer.listeners) {
          listener.onDeleteCompleted(this.deletedList, this.failedList);
        }
      }
      // Runs even for an empty list, in which case no listener is notified.
      this.deleteExecutor.shutdownNow();
    }
  }
}
