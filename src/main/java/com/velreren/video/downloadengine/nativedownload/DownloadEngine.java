/*
 * Contract of a download engine: register listeners, fetch a video's media info, start or stop its
 * download, delete its files, and check that its file can be opened.
 */
package com.velreren.video.downloadengine.nativedownload;

import java.util.List;

public abstract interface DownloadEngine
{
  public abstract void setListener(DownloadListener listener);
  
  public abstract void fetchMediaInfo(DownloadInfo info, MediaInfoCallback callback);
  
  public abstract void startDownload(DownloadInfo info);
  
  public abstract boolean stopDownload(DownloadInfo info);
  
  public abstract void deleteFiles(List<DownloadInfo> infos);
  
  public abstract boolean canAccessFile(DownloadInfo info);
}
