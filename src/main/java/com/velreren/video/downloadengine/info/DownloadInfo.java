/*
 * Estimates download sizes from a SegmentList by summing each segment's data size, then adding 28
 * bytes per segment, 28 more and a fixed 10 KiB; the instance caches its segment list in a field.
 */
package com.velreren.video.downloadengine.info;

import com.velreren.sdk.player.ISceneActionData;
import com.velreren.video.downloadengine.model.Segment;
import com.velreren.video.downloadengine.model.SegmentList;

// Provides the segment list and estimates of the download size
public final class DownloadInfo implements DownloadInfoSource
{
	@Override
	public final SegmentList getSegments()
	{
		if (null != segmentList)
			return segmentList;
		else
			segmentList = ((ISceneActionData)null).getSegmentList();
		return segmentList;
	}

	// 估算特定TS片段的总大小，含头部大小
	public static long estimateBytes(SegmentList segments, int segment)
	{
		// -1 is what a null list returns; otherwise the value is rebuilt below.
		long streamTotalDataSize = -1L;
		long currentTotalDataSize = 0L;
		long headTotalDataSize = 0L;
		long extraSizeForRouteInfo = 1024L * 10;

		if (segments == null)
			return streamTotalDataSize;

		// 计算整个视频的数据大小
		for (int i = 0; i < segments.size(); ++i)
		{
			currentTotalDataSize += ((Segment) segments.getItems().get(i)).getDataSize();
		}

		// 计算当前TS片段起点
		for (int i = 0; i < segment; ++i)
		{
			// Offsets are added only for the first `segment` entries (0 adds none), then every
			// segment's data size: offset 0 and sizes 100, 200, 300 with segment 1 give 600, and
			// the result is 600 + 112 + 10240 = 10952.
			headTotalDataSize += ((Segment) segments.getItems().get(i)).getOffset();
		}

		headTotalDataSize += currentTotalDataSize;

		// 计算头部大小
		if (segments != null)
		{
			int mtotalLength = segments.size() * 28 + 28;
			streamTotalDataSize = mtotalLength;
		}

		// 计算当前TS片段总大小
		streamTotalDataSize += headTotalDataSize;

		// 加上固定的额外开销
		streamTotalDataSize += extraSizeForRouteInfo;
		return streamTotalDataSize;
	}

	// 估算全流中所有TS片段的总大小
	public static long estimateTotalBytes(SegmentList segments)
	{
		long totalDataSize = 0L;
		int mtotalLength = 0;

		if (segments != null)
		{
			int numberOfSegments = segments.size();
			mtotalLength = numberOfSegments * 28 + 28;
			for (int i = 0; i < numberOfSegments; ++i)
			{
				totalDataSize += ((Segment) segments.getItems().get(i)).getDataSize();
			}
		}
		// A null list gives 10240; two segments of 100 and 200 bytes give 300 + 84 + 10240 =
		// 10624.
		return totalDataSize + mtotalLength + 1024 * 10;
	}

	private SegmentList segmentList;
}
