// Stand-in for the mini-app kit's (shrunk) media manager behind its video players: no media player runs here, so it
// keeps only whether a player plays; seeking and speed have nothing to act on.
package com.alibaba.triver.embed.video.fullscreenvideo;

public class RpcClientBridge {
    private static final RpcClientBridge INSTANCE = new RpcClientBridge();
    static boolean playing;

    public static RpcClientBridge instance() {
        return INSTANCE;
    }

    public void prepare() {
    }

    public static boolean isPlaying() {
        return playing;
    }

    public static void start() {
        playing = true;
    }

    public static void pause() {
        playing = false;
    }

    public static void seekTo(long millis) {
    }

    public static void setSpeed(float rate) {
    }
}
