/*
 * Downloads one video's segment playlist into a single file and reports progress to one listener.
 * start builds the playlist header from the existing file when it is non-empty, and otherwise from
 * the URL. onHeaderBuilt then queues a WriterTask on a writer thread shared by all instances and
 * starts a SegmentDownloader, which hands chunks to onDataChunk through a one-slot queue. The
 * writer writes the header for a fresh download, counts the segments already finished, and loops
 * writing chunks and finishing segments until all are done or the task is stopped.
 */
package com.velreren.video.downloadengine.nativedownload;

import com.velreren.video.api.DownloadRetry;
import com.velreren.video.downloadengine.constants.DownLoadState;
import com.velreren.video.downloadengine.constants.ErrorCodes;
import com.velreren.video.downloadengine.segment.DataChunk;
import com.velreren.video.downloadengine.segment.DownloadCallback;
import com.velreren.video.downloadengine.core.segment.DownloadTask;
import com.velreren.video.downloadengine.segment.SegmentDownloader;
import com.velreren.video.downloadengine.hls.HeaderBuildListener;
import com.velreren.video.downloadengine.hls.HeaderBuildTask;
import com.velreren.video.downloadengine.hls.LocalHeaderSource;
import com.velreren.video.downloadengine.hls.RemoteHeaderSource;
import com.velreren.video.downloadengine.io.HeaderSource;
import com.velreren.video.downloadengine.model.Segment;
import com.velreren.video.downloadengine.model.SegmentList;
import com.velreren.video.downloadengine.io.SegmentFileWriter;
import com.velreren.video.downloadengine.speed.SpeedLimiter;
import com.velreren.video.utils.LogUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class NativeDownloader
  implements DownloadTask, DownloadCallback, HeaderBuildListener
{
  private final HeaderSource headerBuilder;
  private final boolean localHeader;
  /**
   * Static, so every download's writer loop runs on this one thread, and a second download's
   * WriterTask waits until the first one's loop returns.
   */
  private static final ExecutorService writerExecutor = Executors.newSingleThreadExecutor();
  private final String filePath;
  private final SegmentFileWriter segmentWriter;
  private SegmentList playlist;
  /**
   * writeLoop returns COMPLETED once finishedSegments reaches segmentCount, for example 10 of 10.
   */
  private int finishedSegments = 0;
  private SpeedLimiter throttle;
  private long totalSize;
  private long downloadedSize;
  private int segmentCount = 0;
  private final DownloadStatusInfo status;
  private DownloadListener listener;
  private final Object lock = new Object();
  /**
   * stopped is set by stop and never cleared, so a stopped instance does not restart. writing
   * tells stopAndDelete whether the write loop is still running.
   */
  private volatile boolean stopped = false;
  private volatile boolean writing = false;
  /**
   * Capacity one: onDataChunk blocks the producer until the writer has taken the previous
   * chunk. This bounds memory and lets throttling slow the producer.
   */
  private final LinkedBlockingQueue<DataChunk> pendingRequests = new LinkedBlockingQueue<DataChunk>(1);
  private URL url;
  private SegmentDownloader taskRunner;
  private final DownloadRetry retry = new DownloadRetry();
  
  // counts the segments in state 1 as already downloaded
  private void loadProgress(SegmentList list)
  {
    // Example: segments of 100, 200 and 300 bytes where only the first two are in status 1 give
    // downloadedSize 300 and finishedSegments 2 of 3.
    int finished = 0;
    long size = 0L;
    if (list != null)
    {
      int count = list.size();
      for (int index = 0; index < count; index++) {
        if (((Segment)list.getItems().get(index)).getStatus() == 1)
        {
          size = ((Segment)list.getItems().get(index)).getDataSize() + size;
          finished++;
        }
      }
      // Overwrites the counters rather than adding to them, so this must run before writeLoop
      // starts counting new segments.
      this.downloadedSize = size;
      this.finishedSegments = finished;
      this.segmentCount = list.size();
      this.totalSize = list.getTotalSize();
    }
    LogUtils.i("DownLoadEngine/Native", "DownLoadedSize : " + this.downloadedSize + " SegmentFinished : " + this.finishedSegments);
  }
  
  private void changeState(DownLoadState state)
  {
    // The same status object is updated and sent each time, so the listener receives one instance
    // across all events.
    this.status.setState(state);
    if (state == DownLoadState.COMPLETED)
    {
      String path = this.filePath;
      new StringBuilder("http://127.0.0.1:%s").append(path).append(".m3u8");
    }
    if (this.listener != null) {
      this.listener.onSateChange(this.status);
    }
  }
  
  private static void deleteFile(String path)
  {
    if (path != null)
    {
      File file = new File(path);
      if ((file.exists()) && (file.isFile())) {
        file.delete();
      }
    }
  }
  
  public NativeDownloader(DownloadInfo info)
  {
    this.filePath = info.getFilePath();
    this.status = new DownloadStatusInfo();
    this.status.setVideoName(info.getVideoName());
    if (info.getUrl() != null)
    {
      try
      {
        this.url = new URL(info.getUrl());
      }
      catch (MalformedURLException e)
      {
        // A malformed URL leaves url null; a resumed download builds its header from the local
        // file and does not use the URL.
        e.printStackTrace();
      }
    }
    String path = this.filePath;
    boolean hasLocalFile;
    if (path != null)
    {
      File file = new File(path);
      // Only a non-empty regular file counts as a download to resume; an empty or missing file
      // means the header is fetched from the URL and written anew.
      hasLocalFile = (file.isFile()) && (file.exists()) && (file.length() != 0L);
    }
    else
    {
      hasLocalFile = false;
    }
    if (hasLocalFile)
    {
      LogUtils.i("DownLoadEngine/Native", "creat Native header");
      this.localHeader = true;
      this.headerBuilder = new LocalHeaderSource(this.filePath);
    }
    else
    {
      LogUtils.i("DownLoadEngine/Native", "creat remote header");
      this.localHeader = false;
      this.headerBuilder = new RemoteHeaderSource(this.url);
    }
    this.segmentWriter = new SegmentFileWriter(info);
    this.throttle = new SpeedLimiter();
  }
  
  @Override
  public final void setListener(DownloadListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public final void start()
  {
    HeaderBuildTask task = new HeaderBuildTask(this.headerBuilder);
    task.setListener(this);
    task.start();
  }
  
  @Override
  public final void stop()
  {
    // Because this holds the lock, either onHeaderBuilt later sees stopped and starts nothing, or
    // the segment downloader it already started is stopped here.
    synchronized (this.lock)
    {
      this.stopped = true;
      if (this.taskRunner != null) {
        this.taskRunner.stop();
      }
      // Clearing the queue lets a producer blocked in put on the full slot proceed.
      this.pendingRequests.clear();
    }
  }
  
  private boolean enqueue(DataChunk chunk)
  {
    try
    {
      // Blocks while the one-slot queue is full; an interrupt makes this return false to the
      // segment downloader.
      this.pendingRequests.put(chunk);
      return true;
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
    return false;
  }
  
  private WriteResult writeLoop()
  {
    while (true)
    {
      // Checked before each poll, so a stop takes effect within about 100 ms when no chunk
      // arrives; a stop returns UNCOMPLETED unless every segment had already finished.
      if ((this.stopped) || (this.finishedSegments >= this.segmentCount))
      {
        this.writing = false;
        return this.finishedSegments == this.segmentCount ? WriteResult.COMPLETED : WriteResult.UNCOMPLETED;
      }
      try
      {
        this.writing = true;
        DataChunk chunk = this.pendingRequests.poll(100L, TimeUnit.MILLISECONDS);
        if (chunk == null) {
          continue;
        }
        int index = chunk.getSegmentIndex();
        if (!applyThrottle()) {
          throw new InterruptedException();
        }
        this.retry.addEntry(chunk.getEntryKey(), chunk.getEntryValue());
        ErrorCodes writeCode = this.segmentWriter.writeChunk(this.playlist, chunk);
        // A file sync failure gets one retry after a 100 ms pause; any other failure, or a failed
        // retry, reports the error and ends the loop.
        if (writeCode == ErrorCodes.ERROR_FILESYNFAILED)
        {
          pause();
          writeCode = this.segmentWriter.writeChunk(this.playlist, chunk);
        }
        if (writeCode != ErrorCodes.SUCCESS)
        {
          reportError(writeCode);
          return WriteResult.UNCOMPLETED;
        }
        // Only the last chunk of a segment finishes that segment and advances progress; other
        // chunks go straight back to polling.
        if (!chunk.isSegmentEnd()) {
          continue;
        }
        ErrorCodes finishCode = this.segmentWriter.finishSegment(index);
        if (finishCode == ErrorCodes.ERROR_FILESYNFAILED)
        {
          pause();
          finishCode = this.segmentWriter.finishSegment(index);
        }
        if (finishCode != ErrorCodes.SUCCESS)
        {
          reportError(finishCode);
          return WriteResult.UNCOMPLETED;
        }
        // Example: with 4 of 10 segments finished and a 2 MB segment ending, finishedSegments
        // becomes 5 and downloadedSize grows by 2 MB before the listener is told.
        this.finishedSegments += 1;
        if (this.playlist != null) {
          this.downloadedSize += ((Segment)this.playlist.getItems().get(index)).getDataSize();
        }
        updateStatus();
        this.listener.onPercentChange(this.status);
      }
      catch (InterruptedException e)
      {
        LogUtils.e("DownLoadEngine/Native", "writeStream is interrupted file : " + this.filePath);
        e.printStackTrace();
      }
    }
  }
  
  @Override
  public final boolean onDataChunk(DataChunk chunk)
  {
    return enqueue(chunk);
  }
  
  @Override
  public final void onDownloadError(ErrorCodes errorCode)
  {
    reportError(errorCode);
  }
  
  /**
   * Fixed 100 ms wait, used before a sync retry and between stopAndDelete checks; an interrupt
   * only ends the wait early.
   */
  private static void pause()
  {
    try
    {
      Thread.sleep(100L);
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Returns false only when the throttle sleep is interrupted; a sleep time of zero goes straight
   * to the write.
   */
  private boolean applyThrottle()
  {
    int sleepTime = this.throttle.getSleepTime();
    if (sleepTime != 0)
    {
      LogUtils.i("DownLoadEngine/Native", "write stream sleep time : " + sleepTime + " ms  current thread name is : " + Thread.currentThread().getName());
      try
      {
        Thread.sleep(sleepTime);
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
        return false;
      }
    }
    return true;
  }
  
  private void updateStatus()
  {
    this.status.setTotalSize(this.totalSize);
    this.status.setDownloadedSize(this.downloadedSize);
  }
  
  private void reportError(ErrorCodes errorCode)
  {
    if (this.listener != null)
    {
      this.status.setErrorCode(errorCode);
      this.listener.onError(this.status);
    }
  }
  
  @Override
  public final boolean stopAndDelete(String path)
  {
    // After stop, this makes up to five 100 ms checks, about half a second, for the write loop to
    // clear writing. The file is deleted afterwards even if writing is still set.
    int retries = 5;
    stop();
    // give the writer thread a short time to leave its loop
    while (this.writing)
    {
      pause();
      if (--retries <= 0) {
        break;
      }
    }
    LogUtils.i("DownLoadEngine/Native", "syn stop and delete success");
    File file = new File(path);
    return (file.exists()) && (file.isFile()) ? file.delete() : true;
  }
  
  @Override
  public final void onHeaderBuilt(SegmentList playlist)
  {
    synchronized (this.lock)
    {
      LogUtils.i("DownLoadEngine/Native", "downLoad is prepared , current playlist info " + playlist.toString());
      this.playlist = playlist;
      // Stale chunks are dropped before a new writer starts; if stop already ran, neither a writer
      // nor a segment downloader is started.
      this.pendingRequests.clear();
      if (!this.stopped)
      {
        // The writer is queued before the segment downloader starts; until the writer gets the
        // shared thread, the downloader blocks on the one-slot queue.
        writerExecutor.execute(new WriterTask(this.playlist));
        this.taskRunner = new SegmentDownloader(playlist);
        this.taskRunner.setCallback(this);
        this.taskRunner.start();
      }
    }
  }
  
  @Override
  public final void onHeaderFailed(ErrorCodes errorCode)
  {
    reportError(errorCode);
  }
  
  static enum WriteResult
  {
    COMPLETED,
    UNCOMPLETED;
  }
  
  /**
   * Runs one download's whole write phase on the shared writer thread: header, progress load,
   * STARTED event, then the write loop.
   */
  final class WriterTask
    implements Runnable
  {
    private NativeDownloader outer = NativeDownloader.this;
    private final SegmentList playlist;
    
    public WriterTask(SegmentList playlist)
    {
      this.playlist = playlist;
    }
    
    @Override
    public final void run()
    {
      // A download stopped while this task waited for the shared writer thread writes nothing.
      if (this.outer.stopped) {
        return;
      }
      if (!this.outer.localHeader)
      {
        long startTime = System.currentTimeMillis();
        LogUtils.i("DownLoadEngine/Native", "write header playListinfo :" + this.playlist.toString());
        ErrorCodes headerCode = this.outer.segmentWriter.writeHeader(this.playlist);
        LogUtils.i("DownLoadEngine/Native", "write header time cost :" + (System.currentTimeMillis() - startTime));
        if (headerCode != ErrorCodes.SUCCESS)
        {
          // A failed header write removes the partial file unless the failure was lack of storage;
          // in either case the error is reported and nothing further runs.
          if (headerCode != ErrorCodes.ERROR_STORAGELACK) {
            NativeDownloader.deleteFile(this.outer.filePath);
          }
          this.outer.reportError(headerCode);
          return;
        }
      }
      this.outer.loadProgress(this.outer.playlist);
      this.outer.updateStatus();
      this.outer.changeState(DownLoadState.STARTED);
      if (this.outer.listener != null) {
        this.outer.listener.onPercentChange(this.outer.status);
      }
      // COMPLETED is sent only when every segment finished; a stop or write error ends the loop
      // without that event.
      if (this.outer.writeLoop() == WriteResult.COMPLETED) {
        this.outer.changeState(DownLoadState.COMPLETED);
      }
      LogUtils.i("DownLoadEngine/Native", "writer thread of downLoad is stopped");
    }
  }
}
