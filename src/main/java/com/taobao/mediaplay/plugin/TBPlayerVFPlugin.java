/*
 * Holds a video-frame plugin's token and id, and gates frame processing on the state passed to
 * init, so shoudldProcessFrame stays false until init receives 1.
 */
package com.taobao.mediaplay.plugin;

public class TBPlayerVFPlugin {
    public static final int VERSION = 1;

    public String token;
    public String pluginId;

    public TBPlayerVFPlugin(String token, String pluginId) {
        this.token = token;
        this.pluginId = pluginId;
    }

    public String getToken() {
        return token;
    }

    /**
     * Stores ret as given and returns true for every value, e.g. init(0) succeeds yet leaves
     * processing off.
     */
    public boolean init(int ret) {
        initState = ret;
        return true;
    }

    public int initState = 0;

    public boolean shoudldProcessFrame() {
        // frames are only processed when init reported state 1
        return initState == 1;
    }

    public void onRenderFinish() {

    }

    /**
     * Non-static inner class, so an instance needs an enclosing plugin; defaults describe a failed
     * result with no texture.
     */
    public class ProcessFrameResult {
        public boolean succ = false;
        public int outputRgbTexture = -1;
    }

    public ProcessFrameResult processFrame(VideoFrame videoFrame) {
        return null;
    }
}
