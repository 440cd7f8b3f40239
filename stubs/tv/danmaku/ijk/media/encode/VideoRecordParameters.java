// Stand-in for the capture SDK's recording parameters (the name is the one its callers use): the resolution level,
// bitrate, frame rate and audio sample rate asked for.
package tv.danmaku.ijk.media.encode;

public class VideoRecordParameters {
    public enum RESOLUTION_LEVEL { SD, HD, FHD, QHD }

    public int recordResolution;
    public int videoBitrate;
    public int fps;
    private int audioSamplerate = 16000;

    public int getAudioSamplerate() {
        return audioSamplerate;
    }
}
