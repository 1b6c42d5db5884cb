package com.velreren.video.downloadengine.segment;

import com.velreren.video.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// fetches one segment and reports the result to the listener
public final class SegmentFetcher implements Runnable
{
	/**
	 * Interrupted means mInterrupt was seen set. Failed means a read exception or a chunk the
	 * listener refused.
	 */
	enum ReadResult
	{
		Success, Interrupted, Failed
	}

	public SegmentFetcher(int segment, URL url, int threshold, SegmentListener listener)
	{
		mListener = listener;
		mUrl = url;
		mSegment = segment;
		mInterrupt = false;
		mBufferSize = 128 * 1024;

		LogUtils.i("DownLoadEngine", "Current Segment in DownLoading segment : " + mSegment);
	}

	@Override
	public final void run()
	{
		HttpURLConnection connection = null;
		String urlString = null;
		String redirectURL = null;
		InputStream istream = null;
		ReadResult result = null;
		int contentLength = -1;

		try
		{
			// -1 is the "nothing pending" cursor value. The fetch ends here without calling the
			// listener at all.
			if (mSegment == -1)
				return;
			// A null URL goes down the catch path, so the listener still gets onSegmentFailed.
			if (mUrl == null)
				throw new IOException();
			UrlResolver.prepare();

			// 获得实际播放URL
			urlString = UrlResolver.resolve(mUrl.toString());
			connection = (HttpURLConnection) new URL(urlString).openConnection();
			// seg 首次连接
			LogUtils.d("DownLoadEngine", "download url :" + urlString);
			connection.setRequestProperty("accept", "*/*");
			// 连接超时时间设置为6秒
			connection.setConnectTimeout(6 * 1000);
			// 读数据超时时间设置为6秒
			connection.setReadTimeout(6 * 1000);
			// 数据由 GET 方式传递
			connection.setRequestMethod("GET");
			// DownLoadEngine通过自身逻辑实现重定向
			connection.setInstanceFollowRedirects(false);

			connection.connect();
			int respond_code = connection.getResponseCode();

			// 206 Partial Content is accepted the same as 200.
			if (respond_code == HttpURLConnection.HTTP_OK || respond_code == HttpURLConnection.HTTP_PARTIAL)
			{
				istream = connection.getInputStream();
				contentLength = connection.getContentLength();
				result = readSegment(istream, contentLength, mSegment);

				if (result != ReadResult.Interrupted)
				{
					istream.close();
					connection.disconnect();
				}
				/*
				 * HTTP 200 only means an HTTP connection can be established, exception may be thrown when reading data
				 * and should be handled in the catch block.
				 */
				if (result == ReadResult.Failed)
				{
					LogUtils.e("DownLoadEngine", "first connect return OK but read failed");
					// Jumps to the catch block so that cleanup and onSegmentFailed run there, and
					// completion is not reported.
					throw new IOException();
				}

				mListener.onSegmentCompleted(mSegment);
			}
			// TS切片重定向
			else if (respond_code == HttpURLConnection.HTTP_MOVED_TEMP)
			{
				// Only this one 302 hop is followed by hand. The second connection follows any
				// further redirects by itself.
				redirectURL = connection.getHeaderField("Location");
				LogUtils.d("DownLoadEngine", "redirect url :" + redirectURL);
				URL url = new URL(redirectURL);
				connection.disconnect();
				connection = (HttpURLConnection) url.openConnection();
				// seg 重定向连接
				connection.setRequestProperty("accept", "*/*");
				connection.setRequestProperty("Connection", "close");
				// 连接超时时间设置为6秒
				connection.setConnectTimeout(6 * 1000);
				// 读数据超时时间设置为6秒
				connection.setReadTimeout(6 * 1000);
				// 数据由 GET 方式传递
				connection.setRequestMethod("GET");
				connection.setInstanceFollowRedirects(true);

				connection.connect();
				// seg reset respond code
				respond_code = connection.getResponseCode();
				if (respond_code == HttpURLConnection.HTTP_OK || respond_code == HttpURLConnection.HTTP_PARTIAL)
				{
					istream = connection.getInputStream();
					contentLength = connection.getContentLength();
					result = readSegment(istream, contentLength, mSegment);

					if (result != ReadResult.Interrupted)
					{
						istream.close();
					}
					connection.disconnect();
					if (result == ReadResult.Failed)
					{
						// A plain Exception is caught by the same block, so it takes the same
						// retry path.
						throw new Exception();
					}

					mListener.onSegmentCompleted(mSegment);
				}
				else
				{
					LogUtils.e("DownLoadEngine", "invalid respond code : " + respond_code);
					throw new Exception();
				}
			}
			else
			{
				LogUtils.e("DownLoadEngine", "ts request respond code : " + respond_code);
				throw new Exception();
			}
		}
		catch (Exception e)
		{

			e.printStackTrace();

			if (istream != null)
			{
				try
				{
					istream.close();
				}
				catch (IOException ioe)
				{
					ioe.printStackTrace();
				}
			}
			if (connection != null)
				connection.disconnect();
			/*
			 * At least one of three situations may launch the retry action: 1. HTTP connection cannot be established,
			 * IOException will be thrown 2. HTTP connection established but IOException is thrown in read Segment 3.
			 * Read Segment problem
			 */
			LogUtils.e("DownLoadEngine", "DownLoadEngine segment DownLoad Exception");
			UrlResolver.prepare();
			UrlResolver.reset();
			// When there was a redirect, its target is reported as the failed URL, and the retry
			// URL is built from it.
			mListener.onSegmentFailed(mSegment, redirectURL == null ? urlString : redirectURL);
		}
	}

	/**
	 * Reads in rounds of up to mBufferSize bytes into the listener's buffer and posts each round
	 * as one DataChunk. A contentLen of 0 skips the loop and returns Success without posting
	 * anything; -1 (a chunked answer) reads until the stream ends, whose last chunk is marked last.
	 */
	private ReadResult readSegment(InputStream istream, int contentLen, int segment)
	{
		int offset = 0;
		int len = contentLen;
		int nTotalRead = 0;
		int nRead = 0;
		byte[] bytes;

		try
		{
			while (len > 0 || contentLen < 0)
			{
				bytes = mListener.getBuffer();
				for (nRead = 0; nRead < mBufferSize; /* loop */)
				{
					int tmp_len = istream.read(bytes, nRead, mBufferSize - nRead);
					if (tmp_len == -1)
					{
						// An unknown length is known once the stream ends.
						if (contentLen < 0)
							contentLen = nTotalRead + nRead;
						break;
					}
					nRead += tmp_len;

					if (true == mInterrupt)
						return ReadResult.Interrupted;
				}
				// Nothing read fails, unless a chunked answer ended right after a full round; its
				// empty chunk then marks the end.
				if (nRead == 0 && (nTotalRead == 0 || nTotalRead != contentLen))
					return ReadResult.Failed;
				nTotalRead += nRead;
				len = contentLen - nTotalRead;
				// The last flag is set once contentLen is reached. Example: with contentLen 300000
				// the chunks are 131072, 131072 and 37856 bytes, at offsets 0, 131072 and 262144,
				// and the third is last.
				DataChunk dataChunk = new DataChunk(segment, len <= 0 && contentLen >= 0, nRead, offset, bytes);
				offset += nRead;
				if (!mListener.onDataChunk(dataChunk))
				{
					LogUtils.e("DownLoadEngine", "PostBuffer failed");
					return ReadResult.Failed;
				}
				if (true == mInterrupt)
					return ReadResult.Interrupted;
			}
		}
		catch (Exception e)
		{
			LogUtils.e("DownLoadEngine", "read Segment Exception is interrupt ? " + mInterrupt);
			e.printStackTrace();
			// An exception after an interrupt counts as Interrupted rather than Failed, so no
			// retry follows.
			if (true == mInterrupt)
				return ReadResult.Interrupted;
			return ReadResult.Failed;
		}
		return ReadResult.Success;
	}

	private final SegmentListener mListener;
	/**
	 * volatile so that a flag set by another thread is seen between reads.
	 */
	private volatile boolean mInterrupt;
	private final URL mUrl;
	private final int mSegment;
	private final int mBufferSize;
}
