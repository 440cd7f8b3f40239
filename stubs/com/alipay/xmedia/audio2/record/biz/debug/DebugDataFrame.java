// The audio recorder's frame debugging (absent from the tree), written from its callers: the frames received
// and sent are logged at verbose level; no debug file is written here.
package com.alipay.xmedia.audio2.record.biz.debug;

import android.util.Log;

public class DebugDataFrame {
    private static final String TAG = "Audio2.DebugDataFrame";
    private static int sentCount;

    public static void resetSend() {
        sentCount = 0;
    }

    public static void printRecv(int length, int frameSize) {
        Log.v(TAG, "recv length=" + length + ", frameSize=" + frameSize);
    }

    public static void printSend(int length, int lastLength, boolean collected, boolean end) {
        sentCount++;
        Log.v(TAG, "send #" + sentCount + " length=" + length + ", last=" + lastLength + ", collected=" + collected + ", end=" + end);
    }

    public static void writeEncodeLength() {
        Log.v(TAG, "frames sent=" + sentCount);
    }

    public static void reset() {
        sentCount = 0;
    }
}
