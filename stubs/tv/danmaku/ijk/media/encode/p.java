// Stand-in for the capture SDK's recording configuration (its encode library, absent; the name is the one its callers
// use): the video's size and whether it is recorded landscape.
package tv.danmaku.ijk.media.encode;

public class p {
    private final int videoWidth;
    private final int videoHeight;
    private boolean landscape;

    public p(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }
}
