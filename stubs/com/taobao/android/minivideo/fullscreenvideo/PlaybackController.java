// Stand-in for the mini-app video player's playback control (com.taobao.android.minivideo.fullscreenvideo): no media player
// runs here, so there is nothing to pause.
package com.taobao.android.minivideo.fullscreenvideo;

public class PlaybackController {
    public static void pause() {}
}
