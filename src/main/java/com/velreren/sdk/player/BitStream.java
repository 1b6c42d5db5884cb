/*
 * Defines the fixed set of video stream definitions the player works with, each a numeric value
 * plus a setting weight, Dolby and H265 flags, and a group. Variants of one resolution share a
 * weight, which lets Dolby or H265 streams be mapped back to their NORMAL counterpart. The static
 * block fills a weight-by-value map and the ordered values list, and every lookup scans that list
 * and returns the first match. Equality and ordering depend only on the value.
 */
package com.velreren.sdk.player;

import com.velreren.video.utils.LogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 视频码流定义。
 * 针对播放器低层中的视频码流定义类。
 */

public class BitStream implements Comparable<BitStream>{

    /**
     * The first argument is the value the player reports and the second is the setting weight, so
     * 720P, 720P_DOLBY and 720P_H265 all carry weight 4 but values 4, 14 and 17.
     */
    public static final BitStream BITSTREAM_STANDARD = new BitStream(1, 1, false, false, Group.NORMAL);
    public static final BitStream BITSTREAM_HIGH = new BitStream(2, 2, false, false, Group.NORMAL);
    public static final BitStream BITSTREAM_720P = new BitStream(4, 4, false, false, Group.NORMAL);
    public static final BitStream BITSTREAM_720P_DOLBY = new BitStream(14, 4, true, false, Group.DOLBY);
    public static final BitStream BITSTREAM_720P_H265 = new BitStream(17, 4, false, true, Group.H265);
    public static final BitStream BITSTREAM_1080P = new BitStream(5, 5, false, false, Group.NORMAL);
    public static final BitStream BITSTREAM_1080P_DOLBY = new BitStream(15, 5, true, false, Group.DOLBY);
    public static final BitStream BITSTREAM_1080P_H265 = new BitStream(18, 5, false, true, Group.H265);
    public static final BitStream BITSTREAM_4K = new BitStream(10, 10, false, false, Group.NORMAL);
    public static final BitStream BITSTREAM_4K_DOLBY = new BitStream(16, 10, true, false, Group.DOLBY);
    public static final BitStream BITSTREAM_4K_H265 = new BitStream(19, 10, false, true, Group.H265);

    /**
     * UNKNOWN goes into values but not into settingWeightByValue, so weight lookups by value 0
     * find no entry.
     */
    public static final BitStream BITSTREAM_UNKNOWN = new BitStream(0, 0, false, false, Group.NORMAL);

    /**
     * Written only by get(int, IPlayerLibProfile) and read within that same call.
     */
    private static IPlayerLibProfile playerLibProfile;

    private boolean dolby;
    private boolean h265;
    private Group group;
    private int value;
    private final int settingWeight;

    private static Map<Integer, Integer> settingWeightByValue = new HashMap<Integer, Integer>();

    /**
     * Public and mutable; CopyOnWriteArrayList lets the loops below iterate while another thread
     * adds entries. Order matters because lookups stop at the first match.
     */
    public static List<BitStream> values;

    static {
        // Static initializers run in textual order, so this block must stay below the constants or
        // it would read null fields.
        settingWeightByValue.put(BITSTREAM_STANDARD.getValue(), BITSTREAM_STANDARD.getSettingWeight());
        settingWeightByValue.put(BITSTREAM_HIGH.getValue(), BITSTREAM_HIGH.getSettingWeight());
        settingWeightByValue.put(BITSTREAM_720P.getValue(), BITSTREAM_720P.getSettingWeight());
        settingWeightByValue.put(BITSTREAM_720P_DOLBY.getValue(), BITSTREAM_720P_DOLBY.getSettingWeight());
        settingWeightByValue.put(BITSTREAM_720P_H265.getValue(), BITSTREAM_720P_H265.getSettingWeight());
        settingWeightByValue.put(BITSTREAM_1080P.getValue(), BITSTREAM_1080P.getSettingWeight());
        settingWeightByValue.put(BITSTREAM_1080P_DOLBY.getValue(), BITSTREAM_1080P_DOLBY.getSettingWeight());
        settingWeightByValue.put(BITSTREAM_1080P_H265.getValue(), BITSTREAM_1080P_H265.getSettingWeight());
        settingWeightByValue.put(BITSTREAM_4K.getValue(), BITSTREAM_4K.getSettingWeight());
        settingWeightByValue.put(BITSTREAM_4K_DOLBY.getValue(), BITSTREAM_4K_DOLBY.getSettingWeight());
        settingWeightByValue.put(BITSTREAM_4K_H265.getValue(), BITSTREAM_4K_H265.getSettingWeight());
        // Entries are listed from lowest to highest resolution within each tier, with UNKNOWN
        // last.
        values = new CopyOnWriteArrayList<BitStream>();
        values.add(BITSTREAM_STANDARD);
        values.add(BITSTREAM_HIGH);
        values.add(BITSTREAM_720P);
        values.add(BITSTREAM_720P_DOLBY);
        values.add(BITSTREAM_720P_H265);
        values.add(BITSTREAM_1080P);
        values.add(BITSTREAM_1080P_DOLBY);
        values.add(BITSTREAM_1080P_H265);
        values.add(BITSTREAM_4K);
        values.add(BITSTREAM_4K_DOLBY);
        values.add(BITSTREAM_4K_H265);
        values.add(BITSTREAM_UNKNOWN);
    }
	
    /**
     * Enum to represent the stream group. 
     */
    public enum Group {
    	/**
    	 * Normal stream group
    	 */
    	NORMAL, 
    	/**
    	 * DOLBY stream group
    	 */
    	DOLBY, 
    	/**
    	 * H265 stream group
    	 */
    	H265
    }

    public Group getGroup()
    {
        return this.group;
    }

    /**
     * Private, so every instance comes from the constants above.
     */
    private BitStream(int value, int settingWeight, boolean dolby, boolean h265, Group group)
    {
        this.value = value;
        this.settingWeight = settingWeight;
        this.dolby = dolby;
        this.h265 = h265;
        this.group = group;
    }

    /**
     * The value is first resolved through get, so an unlisted value such as 7 yields
     * BITSTREAM_HIGH. Dolby and H265 values are then replaced by the NORMAL stream of the same
     * resolution, e.g. 18 becomes BITSTREAM_1080P.
     */
    public static BitStream switchToCommonBitStream(int bitstream) {
        BitStream btStream = get(bitstream);
        switch (bitstream) {
            case 14:
            case 17:
                btStream = BITSTREAM_720P;
                break;
            case 15:
            case 18:
                btStream = BITSTREAM_1080P;
                break;
            case 16:
            case 19:
                btStream = BITSTREAM_4K;
                break;
        }
        return btStream;
    }

    public boolean isDolby()
    {
        return this.dolby;
    }

    public boolean isH265()
    {
        return this.h265;
    }

    /**
     * True for values 10, 16 and 19, the three 4K variants.
     */
    public boolean is4K() {
        return (this.value == BITSTREAM_4K.getValue()) || (this.value == BITSTREAM_4K_DOLBY.getValue()) ||
                (this.value == BITSTREAM_4K_H265.getValue());
    }
    
    /**
     * Checks if the given stream is dolby stream.
     * 
     * @param bitstream The stream
     * @return true if the given stream is dolby stream
     */

    public static boolean isDolby(int bitstream) {
        // Works on the raw value, so it needs no instance; 14, 15 and 16 match.
        return (bitstream == BITSTREAM_720P_DOLBY.getValue()) || (bitstream == BITSTREAM_1080P_DOLBY.getValue()) || (bitstream == BITSTREAM_4K_DOLBY.getValue());
    }

    public static boolean isH265(int bitstream) {
        return (bitstream == BITSTREAM_720P_H265.getValue()) || (bitstream == BITSTREAM_1080P_H265.getValue()) || (bitstream == BITSTREAM_4K_H265.getValue());
    }

    /**
     * Matches on weight alone, e.g. weight 5 returns BITSTREAM_1080P_DOLBY; a weight with no Dolby
     * variant, such as 1, returns null.
     */
    public static BitStream reverseDolbyBitStreamFromWeight(int weight)
    {
        if (BITSTREAM_720P_DOLBY.getSettingWeight() == weight) {
            return BITSTREAM_720P_DOLBY;
        }
        if (BITSTREAM_1080P_DOLBY.getSettingWeight() == weight) {
            return BITSTREAM_1080P_DOLBY;
        }
        if (BITSTREAM_4K_DOLBY.getSettingWeight() == weight) {
            return BITSTREAM_4K_DOLBY;
        }
        return null;
    }

    /**
     * Unboxing a missing entry throws NullPointerException, which happens for value 0 or any
     * unlisted value.
     */
    public static int getSettingWeight(int bitstream) {
        return (settingWeightByValue.get(bitstream)).intValue();
    }

    public int getValue() {
        return this.value;
    }

    public int getSettingWeight() {
        return this.settingWeight;
    }

    /**
     * The decimal form of the value, e.g. "15" for 1080P Dolby.
     */
    public String getDefinitionString() {
        return String.valueOf(this.value);
    }

    /**
     * Falls back to BITSTREAM_HIGH rather than null, unlike valueOf below.
     */
    public static BitStream get(int value) {
        for (BitStream stream : values) {
            if (stream.getValue() == value) {
                return stream;
            }
        }
        return BITSTREAM_HIGH;
    }

    /**
     * Takes the first NORMAL entry with the same weight, e.g. 4K_DOLBY (weight 10) becomes
     * BITSTREAM_4K. If none matches, the input itself is returned.
     */
    public static BitStream getNormalDefinition(BitStream stream) {
        BitStream normal = stream;
        for (BitStream temp : values) {
            if ((temp.getGroup() == Group.NORMAL) && (temp.getSettingWeight() == stream.getSettingWeight())) {
                normal = temp;
                break;
            }
        }
        if(LogUtils.mIsDebug) {
            LogUtils.d("Player/Lib/Data/BitStream", "getNormalDefinition:" + stream + " >> " + normal);
        }
        return normal;
    }

    /**
     * The profile must be non-null, since its methods are called whenever a listed value matches.
     */
    public static BitStream get(int value, IPlayerLibProfile profile) {
        playerLibProfile = profile;
        for (BitStream stream : values) {
            if (stream.getValue() == value) {
                boolean is4k = ((BITSTREAM_4K.getValue() == value) || (BITSTREAM_4K_DOLBY.getValue() == value)) || (BITSTREAM_4K_H265.getValue() == value);
                boolean is4kEnabled = playerLibProfile.isOpen4kStream();
                boolean is4kH265 = BITSTREAM_4K_H265.getValue() == value;
                boolean is4kH265Enabled = playerLibProfile.isSupport4kH265Stream();
                // Non-4K values always pass. A 4K value needs the 4K switch, and 4K H265 also
                // needs H265 support. For example, 19 with H265 unsupported is rejected and the
                // method returns BITSTREAM_HIGH.
                if (((!is4k) || (is4kEnabled)) && ((!is4kH265) || (is4kH265Enabled))) {
                    return stream;
                }
            }
        }
        return BITSTREAM_HIGH;
    }

    public static boolean contains(int value) {
        for (BitStream stream : values) {
            if (value == stream.getValue()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        // Only the value is compared, so any instance with the same value counts as equal.
        if(obj instanceof BitStream) {
            return ((BitStream)obj).getValue() == this.value;
        }
        return false;
    }

    @Override
    public String toString() {
        return "BitStream[value:" + this.value + ", weight:" + this.settingWeight + "]";
    }

    @Override
    public int compareTo(BitStream compared) {
        return this.getValue() - compared.getValue();
    }

    /**
     * Same scan as get, but an unlisted value returns null instead of a default.
     */
    public static BitStream valueOf(int value) {
        for(BitStream b : values) {
            if(b.getValue() == value) {
                return b;
            }
        }
        return null;
    }
}
