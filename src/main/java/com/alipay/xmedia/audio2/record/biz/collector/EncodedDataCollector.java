/*
 * Regroups recorded audio chunks into frames of config.frameSize bytes and hands them to an
 * APMAudioRecordListener. A chunk of a full frame or more goes straight to the listener. Smaller
 * chunks are gathered in mFrameData and flushed once the next chunk of the same size would no
 * longer fit. notifyEnd passes on whatever is left, with the end flag set. mFrameData,
 * mTotalLength and mSendNum are shared between these calls; copying into or out of the buffer
 * happens under the instance lock, while listener callbacks run outside it.
 */
package com.alipay.xmedia.audio2.record.biz.collector;

import com.alipay.xmedia.audio2.record.api.APMAudioRecordConfig;
import com.alipay.xmedia.audio2.record.api.APMAudioRecordListener;
import com.alipay.xmedia.audio2.record.biz.Utils;
import com.alipay.xmedia.audio2.record.biz.debug.DebugDataFrame;
import com.alipay.xmedia.common.biz.log.Logger;

import java.util.Arrays;

/**
 * Description : 采集录音数据
 */
public class EncodedDataCollector {

    protected Logger logger = Utils.getLog(getClass().getSimpleName());
    /**
     * Holds the partial frame; only the first mTotalLength bytes are valid.
     */
    private byte[] mFrameData;
    private int mTotalLength = 0;
    /**
     * Size of the block most recently taken out by reset, used only in the debug output.
     */
    private int mSendNum = 0;

    public EncodedDataCollector(APMAudioRecordConfig config) {
        mFrameData = new byte[config.frameSize];
        DebugDataFrame.resetSend();
    }

    /**
     * 添加录音数据
     */
    public void addEncodeData(byte[] tmpBuffer, int bufferRead, APMAudioRecordListener listener) {
        logger.p("addEncodeData length:" + bufferRead + ", frameSize=" + mFrameData.length);
        DebugDataFrame.printRecv(bufferRead, mFrameData.length);
        // A chunk of at least one frame is passed on at once. Bytes already buffered are sent
        // first, so the stream stays in order.
        if (bufferRead >= mFrameData.length) {
            byte[] pending = null;
            synchronized (this) {
                if (mTotalLength > 0) {
                    pending = new byte[mTotalLength];
                    System.arraycopy(mFrameData, 0, pending, 0, mTotalLength);
                    reset();
                }
            }
            if (pending != null) {
                DebugDataFrame.printSend(pending.length, mSendNum, true, false);
                listener.onFrameRecorded(pending, false);
            }
            DebugDataFrame.printSend(bufferRead, bufferRead, false, false);
            // When the caller's buffer is larger than the data read, only the valid prefix is
            // copied out. Otherwise the caller's own array is handed to the listener with no copy.
            if (bufferRead != tmpBuffer.length) {
                logger.d("not equal bufferRead=" + bufferRead + ", tmpBuffer.length=" + tmpBuffer.length);
                byte[] cutData = new byte[bufferRead];
                System.arraycopy(tmpBuffer, 0, cutData, 0, bufferRead);
                listener.onFrameRecorded(cutData, false);
            } else {
                listener.onFrameRecorded(tmpBuffer, false);
            }
        } else {
            byte[] data = null;
            boolean notifyFrame = false;
            boolean put = false;
            synchronized (this) {
                // Example with frameSize 100: 30 bytes buffered and a chunk of 40 fit, giving 70.
                // Since 70 + 40 exceeds 100, those 70 bytes are flushed at once. The test below
                // uses the updated total, so it looks ahead by one chunk of the current size.
                if (mTotalLength + bufferRead <= mFrameData.length) {
                    System.arraycopy(tmpBuffer, 0, mFrameData, mTotalLength, bufferRead);
                    mTotalLength += bufferRead;
                    put = true;
                }
                if (mTotalLength + bufferRead > mFrameData.length) {
                    notifyFrame = true;
                    if (listener != null) {
                        data = new byte[mTotalLength];
                        System.arraycopy(mFrameData, 0, data, 0, mTotalLength);
                    }
                    reset();
                    // Example: 80 bytes buffered and a chunk of 40 did not fit. After the 80 bytes
                    // are taken out, the chunk is stored at offset 0 and the total becomes 40.
                    if (!put) {
                        System.arraycopy(tmpBuffer, 0, mFrameData, mTotalLength, bufferRead);
                        mTotalLength += bufferRead;
                    }
                }
            }
            if (notifyFrame && listener != null && data != null) {
                logger.p("notifyFrameData data.size=" + data.length);
                DebugDataFrame.printSend(data.length, mSendNum, true, false);
                listener.onFrameRecorded(data, false);
            }
        }
    }

    /**
     * 录音完成
     */
    public void notifyEnd(APMAudioRecordListener listener) {
        logger.d("notifyEnd mTotalLength=" + mTotalLength + ",listener==null?" + (listener == null));
        // With nothing buffered or no listener, only the encode length is written and no final
        // frame is sent.
        if (mTotalLength > 0 && listener != null) {
            byte[] data;
            synchronized (this) {
                data = new byte[mTotalLength];
                System.arraycopy(mFrameData, 0, data, 0, mTotalLength);
                reset();
            }
            DebugDataFrame.printSend(data.length, mSendNum, true, true);
            DebugDataFrame.writeEncodeLength();
            listener.onFrameRecorded(data, true);
        } else {
            DebugDataFrame.writeEncodeLength();
        }
    }

    /**
     * Zeros the buffer, keeps the flushed size in mSendNum and marks the buffer empty. Every
     * caller holds the instance lock.
     */
    private void reset() {
        Arrays.fill(mFrameData, (byte) 0);
        mSendNum = mTotalLength;
        mTotalLength = 0;
    }
}
