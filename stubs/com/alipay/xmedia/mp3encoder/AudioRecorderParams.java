// Stand-in for the MP3 encoder library's settings bean.
package com.alipay.xmedia.mp3encoder;

public class AudioRecorderParams {
    public int quality;
    public int sampleRate;
    public int frameSize;
    public int numberOfChannels;
    public int encodeBitRate;

    public static AudioRecorderParams createMP3(int quality) {
        AudioRecorderParams p = new AudioRecorderParams();
        p.quality = quality;
        return p;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setFrameSize(int frameSize) {
        this.frameSize = frameSize;
    }

    public void setNumberOfChannels(int numberOfChannels) {
        this.numberOfChannels = numberOfChannels;
    }

    public void setEncodeBitRate(int encodeBitRate) {
        this.encodeBitRate = encodeBitRate;
    }
}
