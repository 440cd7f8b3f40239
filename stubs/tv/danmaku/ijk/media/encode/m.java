// Stand-in for the capture SDK's recording session settings (its encode library, absent; the name is the one its
// callers use): the video's id and the rotation, in degrees, to apply to what is recorded; for a recording view also
// the encoder's size, bitrate, frame rate, audio rate, x264 settings, first timestamps and where it writes.
package tv.danmaku.ijk.media.encode;

public class m {
    public int rotate;
    private final String videoId;
    public int cpu_level;
    public String crf;
    public String preset;
    public long audioInitTimeStamp;
    public long videoInitTimeStamp;
    public String vPublishUrl;
    private int videoWidth = 368;
    private int videoHeight = 640;
    private int videoBitrate;
    private int videoFps = 30;
    private int audioSamplerate = 16000;
    private boolean landscape;

    /** A session for a kind of recording, named by the time it is made. */
    public static m create(int recordType) {
        return new m(recordType + "_" + System.currentTimeMillis());
    }

    public m(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoEncoderWidthHeight(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setmVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setVideoFps(int fps) {
        videoFps = fps;
    }

    public int getAudioSamplerate() {
        return audioSamplerate;
    }

    public void setAudioSamplerate(int samplerate) {
        audioSamplerate = samplerate;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }
}
