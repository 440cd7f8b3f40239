// Stand-in for the mini-app kit's video player (its copy under com.alibaba.triver.embed.video.fullscreenvideo): no media
// player runs here, so nothing is decoded or shown; the player keeps its source, loop and mute settings, which controls
// show, and its state as its user sets it (0 normal, 4 playing, 5 paused), and has no full-screen player to leave.
package com.alibaba.triver.embed.video.fullscreenvideo;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.taobao.android.minivideo.fullscreenvideo.TBMiniAppDataSource;

public class TBMiniAppVideo extends FrameLayout {
    public static boolean WIFI_TIP_DIALOG_SHOWED = false;
    /** How the picture fills the view: 0 contain, 1 fill, 2 cover (one setting for the kit's players). */
    static int videoImageDisplayType;

    public int currentState = 0;
    public TBMiniAppDataSource TBMiniAppDataSource;
    public ImageView thumbImageView;
    public boolean loop;
    public boolean muted;
    public String shouldShowControls = "1";
    int controlsVisibility;

    public TBMiniAppVideo(Context context) {
        super(context);
        thumbImageView = new ImageView(context);
        addView(thumbImageView);
    }

    /** No full-screen player is open, so the back press is not taken. */
    public static boolean backPress() {
        return false;
    }

    public static void setVideoImageDisplayType(int type) {
        videoImageDisplayType = type;
    }

    public void setUp(String url, String title, int screen, boolean loop) {
        TBMiniAppDataSource = new TBMiniAppDataSource(url);
        this.loop = loop;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setGlobalBridge(BridgeCallback callback, Object embedView) {
    }

    public void startVideo() {
    }

    public void onStatePlaying() {
        currentState = 4;
        RpcClientBridge.playing = true;
    }

    public void onStatePause() {
        currentState = 5;
        RpcClientBridge.playing = false;
    }

    public void onStateStop() {
        currentState = 0;
        RpcClientBridge.playing = false;
    }

    public void onEvent(int event) {
    }

    public void onSeekComplete() {
    }

    public void seekToChangeView(int seconds) {
    }

    public void release() {
        currentState = 0;
        RpcClientBridge.playing = false;
    }

    public void startWindowFullscreen() {
    }

    public void dissmissControlView() {
    }

    public void showWifiDialog() {
    }

    public void setControlsVisibility(int visibility) {
        controlsVisibility = visibility;
    }

    public void setMuteButtonVisibility(int visibility) {
    }

    public void setCenterPlayButtonVisibility(int visibility) {
    }

    public void setFullScreenButtonVisibility(int visibility) {
    }

    public void setBottomPlayVisibility(int visibility) {
    }
}
