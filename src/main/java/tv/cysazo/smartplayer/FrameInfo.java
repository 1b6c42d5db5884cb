/*
 * Pairs a sequence number and timestamp, fixed at construction, with a MediaCodec buffer
 * description and output buffer index that callers fill in later; null and -1 mean not yet set.
 */
package tv.cysazo.smartplayer;

import android.media.MediaCodec;

public class FrameInfo {

    private long mSeq = -1;

    public double mTimeStamp = 0;
    public MediaCodec.BufferInfo mBufInfo = null;
    public int mOutputBufferIndex = -1;

    public FrameInfo(long seq, double timest) {
        mSeq = seq;
        mTimeStamp = timest;
    }

    public long getSeq() {
        return mSeq;
    }

    @Override
    public String toString() {
        String ret = "VideoInfo: mSeq: " + mSeq + " mTimeStamp: " + mTimeStamp +
                " mBufInfo: " + mBufInfo + " mOutputBufferIndex = " + mOutputBufferIndex;
        return ret;
    }
}
