// Stand-in for the capture SDK's recording session settings (its encode library, absent; the name is the one its
// callers use): the video's id and the rotation, in degrees, to apply to what is recorded.
package tv.danmaku.ijk.media.encode;

public class m {
    public int rotate;
    private final String videoId;

    public m(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
