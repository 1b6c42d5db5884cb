/*
 * Keeps the set of bitstreams one video offers, each with a VIP flag and a playing flag, built
 * from an int array or a comma-separated id string and later merged, flagged or cleared by
 * callers. getMostSuitableBitStream splits the streams into Dolby, H265 and other groups and picks
 * the playing stream closest to the user's setting in each group by setting weight. It then
 * chooses among those three by the kind of the setting. Ordered lists follow BitStream.values
 * rather than HashMap order. The enforced stress value is static and shared by all instances.
 */
package com.velreren.sdk.player.data;

import android.text.TextUtils;

import com.velreren.sdk.player.BitStream;
import com.velreren.sdk.player.IPlayerLibProfile;
import com.velreren.sdk.utils.ListUtils;
import com.velreren.sdk.utils.Utils;
import com.velreren.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class VideoBitStream {
	/**
	 * Each stream appears once as a key. Its StreamState starts with both flags false until
	 * setVipStreams, setPlayBitStreams or the default branch of the constructor raises them.
	 */
	private Map<BitStream, StreamState> streamMap;
	private IPlayerLibProfile profile;
	private Object lock;

	/** 码流配置增强压力 */
	private static int enforcedStress = 0;

	static final class StreamState {
		/** 是否VIP，初始值为false */
		boolean vip;
		/** 是否可用，初始值为false */
		boolean playing;
	}

	public enum BitStreamSource {
		/** 系统 */
		SYSTEM,
		/** native */
		NATIVE
	}

	/**
	 * Ids that BitStream.get turns into null are skipped, and a repeated id keeps its first
	 * StreamState, so {x, x} yields one entry. If nothing survives (null array, empty array or
	 * only unknown ids), the map holds BITSTREAM_HIGH alone, so a new instance is never empty.
	 */
	public VideoBitStream(int[] bitstreams, IPlayerLibProfile profile) {
		this.streamMap = new HashMap<BitStream, VideoBitStream.StreamState>();
		this.lock = new Object();

		this.profile = profile;
		if (bitstreams != null) {
			BitStream bitStream = null;
			for (int streamInt : bitstreams) {
				bitStream = BitStream.get(streamInt, this.profile);
				if (bitStream != null) {
					if (!streamMap.containsKey(bitStream)) {
						streamMap.put(bitStream, new StreamState());
					}
				}
			}
		}
		// 码流为null时
		if (streamMap.size() == 0) {
			// 添加默认码流
			streamMap.put(BitStream.BITSTREAM_HIGH, new StreamState());
			// The default stream is marked playing so getMostCloseBitStream can select it; parsed
			// streams stay not playing until setPlayBitStreams.
			streamMap.get(BitStream.BITSTREAM_HIGH).playing = true;
		}
		if (LogUtils.mIsDebug) {
			LogUtils.d("Player/Lib/Data/VideoBitStream", "VideoBitStream.<init>: def list=" + this.toString());
		}
	}

	public VideoBitStream(String bitstreams, IPlayerLibProfile profile) {
		// A null or empty string parses to a null array, which sends the other constructor down
		// its default BITSTREAM_HIGH path.
		this(parseStreamIds(bitstreams), profile);
	}

	// NOTE remove all bitstream information
	public void removeBitStream(BitStream bitStream) {
		streamMap.remove(bitStream);
	}

	/** 是否有该码流 */
	public boolean contains(BitStream bs) {
		return streamMap.containsKey(bs);
	}

	/** 该码流是否可用 */
	public boolean isPlayStream(BitStream bs) {
		// A stream missing from the map counts as not playable instead of causing a null
		// dereference.
		return streamMap.get(bs) == null ? false : streamMap.get(bs).playing;
	}

	/**
	 * Starts from a copy of BitStream.values and removes every stream absent from the map, so the
	 * result has BitStream.values order whatever the HashMap order is. An empty map gives null,
	 * not an empty list.
	 */
	private static List<BitStream> getOrderedStreams(Map<BitStream, StreamState> map) {
		List<BitStream> list = null;
		if (!ListUtils.isEmpty(map)) {
			ArrayList<BitStream> keys = new ArrayList<BitStream>();
			keys.addAll(map.keySet());
			list = new ArrayList<BitStream>(BitStream.values);
			for (BitStream bitStream : BitStream.values) {
				if (!keys.contains(bitStream)) {
					list.remove(bitStream);
				}
			}
		}
		return list;
	}

	public String getBitStreamString() {
		String bitStreams = null;
		if (!ListUtils.isEmpty(streamMap)) {
			StringBuilder builder = new StringBuilder();
			List<BitStream> ordered = getOrderedStreams(streamMap);
			for (BitStream bitStream : ordered) {
				builder.append(bitStream.getValue());
				// Because the ordered list has no duplicates, lastIndexOf is the element's own
				// position, so a comma follows every value but the last: two streams give "a,b".
				if (ordered.lastIndexOf(bitStream) != (ordered.size() - 1)) {
					builder.append(",");
				}
			}
			bitStreams = builder.toString();
		}
		return bitStreams;
	}

	public List<BitStream> getBitStreams() {
		synchronized (lock) {
			return getOrderedStreams(streamMap);
		}
	}

	/**
	 * Each comma-separated piece goes through Utils.getVidId, and the ids are sorted ascending so
	 * input order does not matter. A null or empty string returns null.
	 */
	private static int[] parseStreamIds(String bitstreams) {
		int[] streamIds = null;
		if (!TextUtils.isEmpty(bitstreams)) {
			String[] split = bitstreams.split(",");
			if (split != null && split.length > 0) {
				streamIds = new int[split.length];
				for (int i = 0; i < split.length; i++) {
					streamIds[i] = Utils.getVidId(split[i]);
				}
				Arrays.sort(streamIds);
			}
		}
		return streamIds;
	}

	/**
	 * 拿到list里最接近setting的码流
	 * 
	 * @param list
	 * @param setting
	 * @return
	 */
	public BitStream getMostCloseBitStream(List<BitStream> list, BitStream setting) {
		// Streams that are absent from the map or not playing are never chosen. The result is null
		// for an empty list or when none is playing, and setting must be non-null once the list
		// has elements.
		BitStream bitStream = null;
		int minDis = Integer.MAX_VALUE;

		if (!ListUtils.isEmpty(list)) {
			for (BitStream stream : list) {
				// 如果相等，且数据源可用，则可用
				if (stream == setting && streamMap.get(stream) != null && streamMap.get(stream).playing) {
					bitStream = stream;
					break;
				}

				// 找到设置与列表中码流差值的最小值
				int dis = Math.abs(stream.getSettingWeight() - setting.getSettingWeight());
				// The strict < keeps the first of equally distant streams. For example, with
				// weights 2 and 6 and a setting of 5, the distances are 3 and 1, so the second
				// stream is chosen.
				if (dis < minDis) {
					// 如果该码流可用，并且差值小于最小差值
					if (streamMap.get(stream) != null && streamMap.get(stream).playing) {
						minDis = dis;
						bitStream = stream;
					}
				}
			}
		}
		return bitStream;
	}

	/**
	 * 获取码流
	 * 
	 * @param closestNormal
	 *            非杜比,H265码流
	 * @param closestDolby
	 *            杜比码流
	 * @param closestH265
	 *            H265码流
	 * @param setting
	 *            码流设置
	 * @return
	 */
	public BitStream getRelatedBitStream(BitStream closestNormal, BitStream closestDolby, BitStream closestH265,
			BitStream setting) {
		// The fallback orders are: a Dolby setting takes Dolby, then normal, then H265; an H265
		// setting takes H265, then normal, then Dolby; any other setting takes normal, then Dolby,
		// then H265. isDolby is checked first, so a setting that is both follows the Dolby order.
		// The result is null only when all three candidates are null.
		BitStream ret = null;
		if (setting.isDolby()) { // 杜比
			if (closestDolby != null) {
				ret = closestDolby;
			} else {
				if (closestNormal != null) {
					ret = closestNormal;
				} else {
					ret = closestH265;
				}
			}
		} else {
			if (!setting.isH265()) { // 非杜比, 非H265
				if (closestNormal != null) {
					ret = closestNormal;
				} else {
					if (closestDolby != null) {
						ret = closestDolby;
					} else {
						ret = closestH265;
					}
				}
			} else { // 用户指定h265（4k, 4K DOLBY）
				if (closestH265 != null) {
					ret = closestH265;
				} else {
					if (closestNormal != null) {
						ret = closestNormal;
					} else {
						ret = closestDolby;
					}
				}
			}
		}
		LogUtils.d("Player/Lib/Data/VideoBitStream", "closestNormal = " + closestNormal + ",closestDolby=" + closestDolby
				+ ",closestH265=" + closestH265 + ",setting=" + setting + ",ret=" + ret);
		return ret;
	}

	public BitStream getMostSuitableBitStream(BitStream bitstreamSetting) {
		// getBitStreams gives an ordered copy, so the grouping below keeps BitStream.values order
		// inside each group. The result is null when the map is empty or no stream in any group is
		// playing.
		List<BitStream> list = getBitStreams();
		if (LogUtils.mIsDebug) {
			LogUtils.d("Player/Lib/Data/VideoBitStream", ">> getMostSuitableBitStream: all=" + this.toString() + ", setting="
					+ bitstreamSetting.getSettingWeight());
		}

		BitStream mostSuitable = null;

		if (ListUtils.isEmpty(list)) {
			LogUtils.e("Player/Lib/Data/VideoBitStream", "BitStream list is empty!!");
		} else {
			List<BitStream> normals = new ArrayList<BitStream>();
			List<BitStream> dolbys = new ArrayList<BitStream>();
			List<BitStream> h265s = new ArrayList<BitStream>();

			// 分成3类：非H265, Dolby, H265（非Doloby）
			for (BitStream stream : list) {
				// Dolby is tested before H265, so a stream that is both lands only in dolbys.
				if (stream.isDolby()) {
					dolbys.add(stream);
				} else if (stream.isH265()) {
					h265s.add(stream);
				} else {
					normals.add(stream);
				}
			}

			// 得到3类里分别最接近setting的码流
			BitStream closestNormal = getMostCloseBitStream(normals, bitstreamSetting);
			BitStream closestDolby = getMostCloseBitStream(dolbys, bitstreamSetting);
			BitStream closestH265 = getMostCloseBitStream(h265s, bitstreamSetting);

			// 根据setting是什么，匹配上面最接近的其中一个
			mostSuitable = getRelatedBitStream(closestNormal, closestDolby, closestH265, bitstreamSetting);

			if (LogUtils.mIsDebug) {
				LogUtils.d("Player/Lib/Data/VideoBitStream", "<< getMostSuitableBitStream: mostSuitable=" + mostSuitable);
			}
		}

		return mostSuitable;
	}

	/**
	 * 获取用户选择码流
	 * 
	 * @param profile
	 * @return
	 */
	public static BitStream getBitStreamSetting(IPlayerLibProfile profile) {
		// BitStream.get can return null for an id it does not know, so callers may receive null.
		return BitStream.get(profile.getDefaultStreamType(), profile);
	}

	/**
	 * 获得默认的码流
	 * 
	 * @return
	 */
	public static BitStream getDefaultBitStream() {
		return BitStream.BITSTREAM_HIGH;
	}

	/**
	 * 更新可用的bitStream, 可用否，保持初始值
	 * 
	 * @param bitStream
	 */
	public void updateBitStream(VideoBitStream bitStream) {
		// putAll replaces the state of every key present in the other instance and keeps keys
		// found only here. The StreamState objects are then shared, so later flag changes through
		// either instance show in both. A null argument leaves the map unchanged.
		synchronized (lock) {
			if (LogUtils.mIsDebug) {
				LogUtils.d("Player/Lib/Data/VideoBitStream",
						"before: updateBitStreams() mBitStreams=" + describeStreams(streamMap) + ", bitStream="
								+ bitStream);
			}
			if (bitStream != null) {
				streamMap.putAll(bitStream.streamMap);
				if (LogUtils.mIsDebug) {
					LogUtils.d("Player/Lib/Data/VideoBitStream", "after: updateBitStreams()" + describeStreams(streamMap));
				}
			}
		}
	}

	public void clearAllBitStreams() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("Player/Lib/Data/VideoBitStream", "clearAllBitStreams");
		}
		// Afterwards getBitStreams, getBitStreamString, getLowestBitStream, getVipStreams and
		// getPlayBitStreams all return null.
		streamMap.clear();
	}

	private static String describeStreams(Map<BitStream, StreamState> bitStreams) {
		StringBuilder sb = new StringBuilder();
		if (ListUtils.isEmpty(bitStreams)) {
			sb.append("BitStream map is null");
		} else {
			for (Entry<BitStream, StreamState> entry : bitStreams.entrySet()) {
				BitStream stream = entry.getKey();
				StreamState state = entry.getValue();
				// Null keys are skipped, but each value is read without a check, so every stored
				// state must be non-null.
				if (stream != null) {
					sb.append(stream.toString());
					sb.append("(isPlay=" + state.playing).append(", isVip=" + state.vip + ")");
				}
			}
		}
		return sb.toString();
	}

	public void setAutoBitStream(Boolean auto) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("Player/Lib/Data/VideoBitStream", "setAutoBitStream(" + auto + ")");
		}
	}

	/**
	 * H265 streams count as non-Dolby here because only isDolby is tested. When only one kind
	 * exists, its lowest stream is returned. Otherwise the lowest Dolby stream is mapped to its
	 * non-Dolby counterpart (720P, 1080P or 4K) and compared by weight. Dolby wins only when the
	 * counterpart is strictly lighter, so a tie goes to the non-Dolby stream.
	 */
	public BitStream getLowestBitStream() {
		BitStream lowestDolby = null;
		BitStream lowestNormal = null;
		BitStream lowest = null;

		if (!ListUtils.isEmpty(streamMap)) {
			for (BitStream stream : streamMap.keySet()) {
				if (stream.isDolby()) {
					if (lowestDolby == null || stream.getSettingWeight() < lowestDolby.getSettingWeight()) {
						lowestDolby = stream;
					}
				} else {
					if (lowestNormal == null || stream.getSettingWeight() < lowestNormal.getSettingWeight()) {
						lowestNormal = stream;
					}
				}
			}
			if (lowestNormal == null || lowestDolby == null) {
				lowest = lowestNormal == null ? lowestDolby : lowestNormal;
			} else {
				// 杜比码流对应的非杜比码流，用于比较高低
				BitStream bitStream = null;
				// A lowest Dolby stream other than these three leaves bitStream null, and lowest
				// then stays null.
				if (lowestDolby == BitStream.BITSTREAM_720P_DOLBY) {
					bitStream = BitStream.BITSTREAM_720P;
				} else if (lowestDolby == BitStream.BITSTREAM_1080P_DOLBY) {
					bitStream = BitStream.BITSTREAM_1080P;
				} else if (lowestDolby == BitStream.BITSTREAM_4K_DOLBY) {
					bitStream = BitStream.BITSTREAM_4K;
				}

				if (bitStream != null) {
					if (bitStream.getSettingWeight() < lowestNormal.getSettingWeight()) {
						lowest = lowestDolby;
					} else {
						lowest = lowestNormal;
					}
				}
			}

			if (LogUtils.mIsDebug) {
				LogUtils.d("Player/Lib/Data/VideoBitStream", "getLowestBitStream: lowest bitStream=" + lowest);
			}
		}
		return lowest;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("VideoBitStream{");
		if (!ListUtils.isEmpty(streamMap)) {
			// The keys come out in HashMap order, each followed by ", " including the last.
			for (BitStream stream : streamMap.keySet()) {
				sb.append(stream.toString() + ", ");
			}
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * 设置码流配置增强压力
	 * 
	 * @param enforcedStress
	 */
	public static void setEnforcedStress(int enforcedStress) {
		if (LogUtils.mIsDebug) {
			LogUtils.d("Player/Lib/Data/VideoBitStream", "setEnforcedStress(" + enforcedStress + ")");
		}
		VideoBitStream.enforcedStress = enforcedStress;
	}

	/**
	 * 获取码流配置增强压力
	 * 
	 * @return
	 */
	public static int getEnforcedStress() {
		if (LogUtils.mIsDebug) {
			LogUtils.d("Player/Lib/Data/VideoBitStream", "getEnforcedStress(" + enforcedStress + ")");
		}
		return enforcedStress;
	}

	/** 返回需要VIP的码流集合 */
	public List<BitStream> getVipStreams() {
		synchronized (lock) {
			List<BitStream> vips = null;
			if (!ListUtils.isEmpty(streamMap)) {
				vips = new ArrayList<BitStream>();
				Iterator iterator = streamMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Entry entry = (Entry) iterator.next();
					StreamState value = (StreamState)entry.getValue();
					if (value.vip) {
						vips.add((BitStream) entry.getKey());
					}
				}
			}
			return vips;
		}
	}

	/**
	 * 设置需要VIP的码流集合
	 * 
	 * @param list
	 */
	public void setVipStreams(List<BitStream> list) {
		synchronized (lock) {
			if (!ListUtils.isEmpty(list)) {
				for (BitStream stream : list) {
					if (streamMap.containsKey(stream)) {
						streamMap.get(stream).vip = true;
					}
				}
			}
			if (LogUtils.mIsDebug) {
				LogUtils.d("Player/Lib/Data/VideoBitStream", "after: setVipStreams()" + describeStreams(streamMap));
			}
		}
	}

	/**
	 * As with VIP flags, listed streams already in the map become playing, others are ignored, and
	 * no stream is ever switched back to not playing.
	 */
	public void setPlayBitStreams(List<BitStream> bitStreams) {

		if (!ListUtils.isEmpty(bitStreams)) {
			for (BitStream bitStream : bitStreams) {
				if (streamMap.containsKey(bitStream)) {
					streamMap.get(bitStream).playing = true;
				}
			}
		}
		if (LogUtils.mIsDebug) {
			LogUtils.d("Player/Lib/Data/VideoBitStream", "after: setPlayBitStreams()" + describeStreams(streamMap));
		}
	}

	/** 清晰度自适应  */
	public List<BitStream> getPlayBitStreams() {
		synchronized (lock) {
			List<BitStream> sortPlay = null;
			if (!ListUtils.isEmpty(streamMap)) {

				List<BitStream> play = new ArrayList<BitStream>();
				Iterator iterator = streamMap.entrySet().iterator();
				while (iterator.hasNext()) {
					Entry entry = (Entry) iterator.next();
					StreamState value = (StreamState)entry.getValue();
					if (value.playing) {
						play.add((BitStream) entry.getKey());
					}
				}

				sortPlay = new ArrayList<BitStream>(BitStream.values);
				for (BitStream bitStream : BitStream.values) {
					if (!play.contains(bitStream)) {
						sortPlay.remove(bitStream);
					}
				}
			}
			return sortPlay;
		}
	}
}
