/*
 * Mutable DownloadStatus implementation. Each downloader or fetcher keeps a single instance,
 * updates it in place with setters and passes that same object to its listener or callback. A
 * receiver that keeps the reference therefore sees later updates.
 */
package com.velreren.video.downloadengine.nativedownload;

import com.velreren.video.downloadengine.constants.DownLoadState;
import com.velreren.video.downloadengine.constants.ErrorCodes;

public final class DownloadStatusInfo
  implements DownloadStatus
{
  private ErrorCodes errorCode;
  /**
   * NativeDownloader sets totalSize and downloadedSize together in updateStatus, while
   * MediaInfoFetcher sets only totalSize, taken from the playlist.
   */
  private long totalSize;
  private long downloadedSize;
  private DownLoadState state;
  private String videoName;
  
  @Override
  public final DownLoadState getState()
  {
    return this.state;
  }
  
  @Override
  public final ErrorCodes getErrorCode()
  {
    return this.errorCode;
  }
  
  @Override
  public final String getVideoName()
  {
    return this.videoName;
  }
  
  @Override
  public final long getDownloadedSize()
  {
    return this.downloadedSize;
  }
  
  @Override
  public final long getTotalSize()
  {
    return this.totalSize;
  }
  
  public final void setTotalSize(long totalSize)
  {
    this.totalSize = totalSize;
  }
  
  public final void setDownloadedSize(long downloadedSize)
  {
    this.downloadedSize = downloadedSize;
  }
  
  public final void setVideoName(String videoName)
  {
    this.videoName = videoName;
  }
  
  public final void setState(DownLoadState state)
  {
    this.state = state;
  }
  
  public final void setErrorCode(ErrorCodes errorCode)
  {
    this.errorCode = errorCode;
  }
}
