/*
 * Mutable holder of one download request (target file path, sizes, task kind, source URL and video
 * name), which the engine classes read when they start, fetch info for, or delete a download.
 */
package com.velreren.video.downloadengine.nativedownload;

import com.velreren.video.downloadengine.constants.TaskId;

public final class DownloadInfo
{
  private String filePath;
  private long size;
  private long reservedSpace;
  /**
   * MediaInfoFetcher compares this with TaskId.AddTask and only then creates the empty target
   * file.
   */
  private TaskId taskId;
  private String url;
  /**
   * NativeDownloadManager keys running downloads by this name, so a second start with the same
   * name is ignored while the first still runs.
   */
  private String videoName;
  
  public final void setSize(long size)
  {
    this.size = size;
  }
  
  public final long getSize()
  {
    return size;
  }
  
  /**
   * Bytes the download must leave free on the file's device.
   */
  public final void setReservedSpace(long reservedSpace)
  {
    this.reservedSpace = reservedSpace;
  }
  
  public final long getReservedSpace()
  {
    return reservedSpace;
  }
  
  public final void setVideoName(String videoName)
  {
    this.videoName = videoName;
  }
  
  public final String getVideoName()
  {
    return videoName;
  }
  
  public final String getFilePath()
  {
    return filePath;
  }
  
  public final void setFilePath(String filePath)
  {
    this.filePath = filePath;
  }
  
  public final String getUrl()
  {
    return url;
  }
  
  public final void setUrl(String url)
  {
    this.url = url;
  }
  
  public final void setTaskId(TaskId taskId)
  {
    this.taskId = taskId;
  }
  
  public final TaskId getTaskId()
  {
    return taskId;
  }
  
  @Override
  public final String toString()
  {
    return " video : " + videoName + " filepath : " + filePath + " url : " + url;
  }
}
