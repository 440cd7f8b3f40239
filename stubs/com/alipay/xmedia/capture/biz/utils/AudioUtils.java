// Stand-in for the media capture SDK's audio helper: the frame size asked for, else one MP3 frame
// (1152 samples) a channel.
package com.alipay.xmedia.capture.biz.utils;

public final class AudioUtils {
    private AudioUtils() {
    }

    public static int getDefaultFrameSize(int frameSize, int channels) {
        return frameSize > 0 ? frameSize : 1152 * Math.max(1, channels);
    }
}
