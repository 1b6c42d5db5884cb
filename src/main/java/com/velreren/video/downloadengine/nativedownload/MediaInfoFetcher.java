/*
 * Fetches a video's remote playlist header to learn its total size and reports the result through
 * a MediaInfoCallback. The constructor parses the URL and prepares a RemoteHeaderSource.
 * buildHeader runs a HeaderBuildTask that reports back to onHeaderBuilt or onHeaderFailed. For an
 * add task, a built header also leads to an empty target file being created before success is
 * reported, and a failure to create it is reported as ERROR_IO.
 */
package com.velreren.video.downloadengine.nativedownload;

import com.velreren.video.downloadengine.constants.ErrorCodes;
import com.velreren.video.downloadengine.constants.TaskId;
import com.velreren.video.downloadengine.hls.HeaderBuildListener;
import com.velreren.video.downloadengine.hls.HeaderBuildTask;
import com.velreren.video.downloadengine.hls.RemoteHeaderSource;
import com.velreren.video.downloadengine.io.HeaderSource;
import com.velreren.video.downloadengine.model.SegmentList;
import com.velreren.video.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;

public final class MediaInfoFetcher
  implements HeaderBuildListener
{
  private final HeaderSource headerBuilder;
  private final MediaInfoCallback callback;
  private final String filePath;
  /**
   * A single status object is filled in and passed to whichever callback method runs; it carries
   * the video name, the total size and, on failure, the error code.
   */
  private final DownloadStatusInfo statusInfo = new DownloadStatusInfo();
  private final TaskId taskId;
  
  public MediaInfoFetcher(DownloadInfo info, MediaInfoCallback callback)
  {
    this.statusInfo.setVideoName(info.getVideoName());
    this.taskId = info.getTaskId();
    this.filePath = info.getFilePath();
    URL url;
    if (info.getUrl() != null)
    {
      try
      {
        url = new URL(info.getUrl());
      }
      catch (MalformedURLException e)
      {
        e.printStackTrace();
        // A malformed or missing URL does not throw; RemoteHeaderSource is built with null
        // instead.
        url = null;
      }
    }
    else
    {
      url = null;
    }
    this.callback = callback;
    this.headerBuilder = new RemoteHeaderSource(url);
  }
  
  public final void buildHeader()
  {
    // The task reports to this object's onHeaderBuilt or onHeaderFailed, and those methods in turn
    // call the callback.
    HeaderBuildTask task = new HeaderBuildTask(this.headerBuilder);
    task.setListener(this);
    task.start();
  }
  
  /**
   * Opens the path read-write and closes it at once, which creates an empty file if none exists.
   * Returns true once the open succeeds, even if closing fails, and false for a null path.
   */
  private static boolean createBlankFile(String path)
  {
    boolean created = false;
    if (path != null)
    {
      RandomAccessFile file;
      try
      {
        // mode "rws" creates the file when it is missing
        file = new RandomAccessFile(new File(path), "rws");
        created = true;
      }
      catch (IOException e)
      {
        e.printStackTrace();
        return created;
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
    return created;
  }
  
  @Override
  public final void onHeaderBuilt(SegmentList playlist)
  {
    // A null playlist returns without calling either callback method.
    if (playlist == null) {
      return;
    }
    LogUtils.i("DownLoadEngine/MediaInfo", "onBuildHLSHeaderCompleted current video size : " + playlist.getTotalSize());
    this.statusInfo.setTotalSize(playlist.getTotalSize());
    // With no callback or file path nothing is reported, although the total size has already been
    // recorded.
    if ((this.callback == null) || (this.filePath == null)) {
      return;
    }
    if (this.taskId == TaskId.AddTask)
    {
      LogUtils.i("DownLoadEngine/MediaInfo", "it is a add task ,and start to create blank file...");
      if (!createBlankFile(this.filePath))
      {
        LogUtils.e("DownLoadEngine/MediaInfo", "create blank file failed");
        this.statusInfo.setErrorCode(ErrorCodes.ERROR_IO);
        this.callback.onGetMediaInfoFailed(this.statusInfo);
        return;
      }
      LogUtils.i("DownLoadEngine/MediaInfo", "create blank file success");
    }
    this.callback.onGetMediaInfoSuccess(this.statusInfo);
  }
  
  @Override
  public final void onHeaderFailed(ErrorCodes errorCode)
  {
    LogUtils.e("DownLoadEngine/MediaInfo", "build http lives stream header failed error code :" + errorCode);
    if (this.callback != null)
    {
      this.statusInfo.setErrorCode(errorCode);
      this.callback.onGetMediaInfoFailed(this.statusInfo);
    }
  }
}
