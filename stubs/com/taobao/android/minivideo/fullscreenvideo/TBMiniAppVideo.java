// Stand-in for the mini-app video player (com.taobao.android.minivideo.fullscreenvideo.TBMiniAppVideo): no media player runs
// here, so nothing is decoded or shown; the player keeps its source, loop and mute settings and its state as its user sets
// it (0 normal, 4 playing, 5 paused), and has no full-screen player to leave.
package com.taobao.android.minivideo.fullscreenvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TBMiniAppVideo extends FrameLayout {
    public static boolean WIFI_TIP_DIALOG_SHOWED = false;

    public int currentState = 0;
    public TBMiniAppDataSource TBMiniAppDataSource;
    public ImageView thumbImageView;
    public boolean loop;
    public boolean muted;
    public int videoImageDisplayType;

    public TBMiniAppVideo(Context context) {
        this(context, null);
    }

    public TBMiniAppVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        addView(thumbImageView);
    }

    /** No full-screen player is open, so the back press is not taken. */
    public static boolean backPress() {
        return false;
    }

    public void setUp(String url, String title, int screen, boolean loop) {
        TBMiniAppDataSource = new TBMiniAppDataSource(url);
        this.loop = loop;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setVideoImageDisplayType(int type) {
        videoImageDisplayType = type;
    }

    public void startVideo() {}

    public void onStatePlaying() {
        currentState = 4;
    }

    public void onStatePause() {
        currentState = 5;
    }

    public void onStateStop() {
        currentState = 0;
    }

    public void onEvent(int event) {}

    public void release() {
        currentState = 0;
    }

    public void startWindowFullscreen() {}
}
