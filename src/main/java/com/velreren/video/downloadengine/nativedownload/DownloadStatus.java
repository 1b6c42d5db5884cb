/*
 * Read-only view of a download's progress that engines pass to listeners: its state, error code,
 * video name, and downloaded and total byte counts.
 */
package com.velreren.video.downloadengine.nativedownload;

import com.velreren.video.downloadengine.constants.DownLoadState;
import com.velreren.video.downloadengine.constants.ErrorCodes;

public abstract interface DownloadStatus
{
  public abstract DownLoadState getState();
  
  public abstract ErrorCodes getErrorCode();
  
  public abstract String getVideoName();
  
  public abstract long getDownloadedSize();
  
  public abstract long getTotalSize();
}
