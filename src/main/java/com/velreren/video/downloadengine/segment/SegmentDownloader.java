/*
 * Downloads the segments of a SegmentList one after another on a single-thread executor. start()
 * queues a DownloadRunnable that finds the first segment with status 0 from the cursor kept under
 * key 0 of currentSegment, then calls onSegmentCompleted to launch the first SegmentFetcher. Each
 * fetcher reports back through onSegmentCompleted, which advances the cursor to the next pending
 * segment and fetches the one it held, or through onSegmentFailed, which retries up to a
 * per-thread count and then reports an error code. Data chunks and the read buffer pass between
 * fetcher and callback through this class.
 */
package com.velreren.video.downloadengine.segment;

import android.annotation.SuppressLint;

import com.velreren.video.api.DownloadRetry;
import com.velreren.video.downloadengine.buffer.BufferPool;
import com.velreren.video.downloadengine.constants.ErrorCodes;
import com.velreren.video.downloadengine.model.Segment;
import com.velreren.video.downloadengine.model.SegmentList;
import com.velreren.video.utils.LogUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
* TS 下载的实现类
* */
@SuppressLint("UseSparseArrays") public final class SegmentDownloader implements SegmentListener
{

	/**
	 * Seeds the single cursor slot, key 0, with 0 so the first search starts at segment 0.
	 */
	public SegmentDownloader(SegmentList segments)
	{
		for (int i = 0; i <= 0; i++)
		{
			currentSegment.put(i, 0);
		}
		this.segments = segments;
	}

	public final void setCallback(DownloadCallback callback)
	{
		// A null callback is ignored and keeps any earlier one.
		if (callback != null)
			this.callback = callback;
	}

	public final void start()
	{
		synchronized (lock)
		{
			// After stop() the executor stays shut down, so start() then queues nothing; the 128
			// KiB buffer matches the fetcher's read size.
			if (!executor.isShutdown())
			{
				buffer = new BufferPool(128 * 1024);
				executor.execute(new DownloadRunnable());
			}
		}
	}

	public final void stop()
	{
		synchronized (lock)
		{
			if (executor != null)
			{
				// shutdownNow interrupts the running task, and later startFetch calls queue
				// nothing.
				executor.shutdownNow();
			}
		}
		LogUtils.i("DownLoadEngine", "DownLoad TS Threads are stopped ");
	}

	private int findNextPendingSegment(int frozen)
	{
		// Returns the first index at or after frozen whose status is 0, or -1 if none; a frozen of
		// -1 stays -1.
		if (frozen != -1)
		{
			for (int i = frozen; i < segments.size(); i++)
			{
				if (((Segment) segments.getItems().get(i)).getStatus() == 0)
				{
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 获取指定分片的URL
	 * */
	private URL getSegmentUrl(int segment)
	{
		String urlTobeRequested = null;

		if (segments != null)
		{
			urlTobeRequested = ((Segment) segments.getItems().get(segment)).getUrl();
		}

		URL url = null;

		try
		{
			// A null or malformed URL string is caught here, so null is returned.
			url = new URL(urlTobeRequested);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		return url;
	}

	final class DownloadRunnable implements Runnable
	{
		@Override
		public final void run()
		{
			for (int index = 0; index <= 0; index++)
			{
				// The cursor is set to the found index before onSegmentCompleted reads it, so that
				// call fetches this segment rather than treating it as finished.
				int pssIndex = findNextPendingSegment(currentSegment.get(index));
				LogUtils.d("DownLoadEngine", "start download , start segment : " + pssIndex);
				currentSegment.put(index, pssIndex);

				if (pssIndex != -1)
				{
					onSegmentCompleted(pssIndex);
				}
			}
		}
	}

	@Override
	public final void onSegmentCompleted(int segment)
	{
		synchronized (lock)
		{
			if (executor != null)
			{
				LogUtils.i("DownLoadEngine", "segment : " + segment + " has been completed");

				int current = currentSegment.get(0);

				// -1 means no pending segment was left; it is turned into -2 and nothing more is
				// fetched.
				if (current == -1)
				{
					currentSegment.put(0, -2);
				}
				else
				{
					int nextPending = findNextPendingSegment(current + 1);
					currentSegment.put(0, nextPending);
					// 开始下一个 Segment 的下载
					URL url = getSegmentUrl(current);
					// The segment fetched is the one the cursor held, while the cursor already
					// points past it: cursor 2 with segments 3 and 5 pending fetches 2 and moves
					// to 3.
					startFetch(current, url);
				}
			}
		}
	}

	private void startFetch(int segment, URL url)
	{
		if (!executor.isShutdown())
		{
			SegmentFetcher fetcher = new SegmentFetcher(segment, url, POST_THRESHOLD, this);
			// Only the latest fetcher is kept, always under key 0.
			fetchers.put(0, fetcher);
			executor.execute(fetcher);
		}
	}

	@Override
	public final void onSegmentFailed(int segment, String finalUrl)
	{
		URL url = getSegmentUrl(segment);

		LogUtils.e("DownLoadEngine", "download segment " + segment + " failed and retry failed url : " + finalUrl);

		String currentThreadName = Thread.currentThread().getName();
		// The stored value is keyed by the calling thread's name.
		Integer storedValue = retryCounts.get(currentThreadName);
		int errorCount = 0;
		int cur = 0;

		if (storedValue == null)
		{
			errorCount = 0;
			cur = segment;
			retryCounts.put(currentThreadName, 0);
		}
		else
		{
			// 高16位为分片号，低16位为错误次数
			cur = storedValue >> 16;
			// Segment 3 first failing is stored as (3 << 16) | 0 = 196608; its next failure reads
			// count 0, raises it to 1 and stores 196609. Failures with counts 0 through 4 retry,
			// so a sixth failure of the same segment reports an error.
			errorCount = storedValue & 0xffff;

			if (cur != segment)
			{
				errorCount = 0;
				cur = segment;
			}
			else
			{
				++errorCount;
			}
		}

		// 继续保存retry信息
		retryCounts.put(currentThreadName, (cur << 16) | (errorCount & 0xffff));

		// 下载失败重新设置当前URL
		// With no URL, no retry is started and the error is reported below.
		if (errorCount < 5 && url != null)
		{
			// 生成新的URL
			URL retryURL = DownloadRetry.buildUrl(finalUrl, url.toString());

			// 统一重试策略
			startFetch(segment, retryURL);

			LogUtils.e("DownLoadEngine", "onDownLoadSegFailed ErrorCount : " + errorCount + "  Current Segment: " + segment
					+ " retry url : " + retryURL);
		}
		else
		{
			String finalKey = Thread.currentThread().getName();

			// The count is cleared so a later download on this thread starts at 0.
			retryCounts.put(finalKey, 0);

			ErrorCodes errorCodes;
			// With a network available the failure is put on the remote server, otherwise on the
			// network.
			if (DownloadRetry.isNetworkAvailable())
			{
				errorCodes = ErrorCodes.ERROR_REMOTE_SERVER;
			}
			else
			{
				errorCodes = ErrorCodes.ERROR_NETWORK;
			}

			LogUtils.e("DownLoadEngine", "onDownLoadSegFailed Notify Client,Current Segment: " + segment + " ErrorCode: "
					+ errorCodes);

			if (callback != null)
				callback.onDownloadError(errorCodes);
		}
	}

	@Override
	public final boolean onDataChunk(DataChunk dataChunk)
	{
		// Without a callback this returns false, which SegmentFetcher treats as a failed read.
		return (callback != null) ? callback.onDataChunk(dataChunk) : false;
	}

	@Override
	public final byte[] getBuffer()
	{
		// Null until start() has created the buffer.
		return (buffer != null) ? buffer.getBytes() : null;
	}

	private static final int POST_THRESHOLD = 128 * 1024;

	private final Object lock = new Object();
	private final Map<Integer, Integer> currentSegment = new ConcurrentHashMap<Integer, Integer>(1);
	private final ExecutorService executor = Executors.newFixedThreadPool(1);
	private final Map<String, Integer> retryCounts = new HashMap<String, Integer>(1);

	private DownloadCallback callback;
	private BufferPool buffer;
	private Map<Integer, SegmentFetcher> fetchers = new ConcurrentHashMap<Integer, SegmentFetcher>(1);
	private SegmentList segments;
}
