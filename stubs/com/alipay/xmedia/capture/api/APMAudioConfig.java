// Stand-in for the media capture SDK's audio capture settings and their builder.
package com.alipay.xmedia.capture.api;

public class APMAudioConfig {
    public enum CaptureDataType { BYTE, SHORT }

    private final CaptureDataType dataType;
    private String business;
    private int audioSource;
    private boolean recvPCMByFrameSize;
    private int channels = 1;
    private int encodeBit;
    private long frameSizeByMs = -1;
    private int frameSize;
    private int maxDuration;
    private int sampleRate = 16000;

    private APMAudioConfig(CaptureDataType dataType) {
        this.dataType = dataType;
    }

    public static Builder newInstance(CaptureDataType type) {
        return new Builder(type);
    }

    public CaptureDataType getDataType() { return dataType; }
    public String business() { return business; }
    public int getAudioSource() { return audioSource; }
    public boolean isRecvPCMByFrameSize() { return recvPCMByFrameSize; }
    public int numberOfChannels() { return channels; }
    public int getEncodeBit() { return encodeBit; }
    public long getFrameSizeByMs() { return frameSizeByMs; }
    public int getMaxDuration() { return maxDuration; }
    public int getSampleRateInHz() { return sampleRate; }

    /** Samples per frame: the set frame size, else the frame duration at the sample rate. */
    public int getFrameSize() {
        if (frameSizeByMs > 0) {
            return (int) (sampleRate * frameSizeByMs / 1000L);
        }
        return frameSize;
    }

    public static class Builder {
        private final APMAudioConfig c;

        Builder(CaptureDataType type) {
            c = new APMAudioConfig(type);
        }

        public Builder business(String v) { c.business = v; return this; }
        public Builder audioSource(int v) { c.audioSource = v; return this; }
        public Builder recvPCMByFrameSize(boolean v) { c.recvPCMByFrameSize = v; return this; }
        public Builder numberOfChannels(int v) { c.channels = v; return this; }
        public Builder encodeBit(int v) { c.encodeBit = v; return this; }
        public Builder frameSizeByMs(long v) { c.frameSizeByMs = v; return this; }
        public Builder frameSize(int v) { c.frameSize = v; return this; }
        public Builder maxDuration(int v) { c.maxDuration = v; return this; }
        public Builder sampleRate(int v) { c.sampleRate = v; return this; }

        public APMAudioConfig build() {
            return c;
        }
    }
}
