// Stand-in for the media engine's audio encoder settings bean.
package com.alipay.streammedia.mmengine.audio;

public class AudioRecoderParams {
    public String outputPath;
    public String format;
    public int numberOfChannels;
    public int sampleRate;
    public int encodeBitRate;

    public static AudioRecoderParams createAAC(String outputPath) {
        AudioRecoderParams p = new AudioRecoderParams();
        p.outputPath = outputPath;
        p.format = "AAC";
        return p;
    }
}
