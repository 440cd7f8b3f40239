// Stand-in for the beehive video widget's no-op player listener: a host overrides only what it wants to hear.
package com.alipay.mobile.beehive.video.listeners;

import android.graphics.Point;
import android.os.Bundle;

import com.alipay.mobile.beehive.video.base.definition.DefinitionInfo;

public class DefaultBeeVideoPlayerListener implements BeeVideoPlayerListener {
    @Override public void playerPrepared(Bundle extra) { }
    @Override public void playerPlaying() { }
    @Override public void playerPaused() { }
    @Override public void playerStopped() { }
    @Override public void playerBuffering() { }
    @Override public void playerBufferingEnd() { }
    @Override public void playerSeeking() { }
    @Override public void playerSeekComplete(boolean success) { }
    @Override public void playerPlayCompletion() { }
    @Override public void playerError(int code, String msg, Bundle extra) { }
    @Override public void playerStateChanged(int state, int value) { }
    @Override public void playerToolbarAction(String action, Object value, boolean byUser) { }
    @Override public void onProgressUpdate(long position, long playDuration, long duration) { }
    @Override public void onViewClicked(Point point, Point scaledPoint) { }
    @Override public void onVideoSizeChanged(int width, int height, Bundle extra) { }
    @Override public void onGetDefinitionInfo(DefinitionInfo info) { }
    @Override public void onPlayerInfo(int what, String info, Bundle extra) { }
    @Override public void onFirstFrameRendered() { }
    @Override public void onLossAudioFocus() { }
    @Override public void onGainAudioFocus() { }
    @Override public void onControlsShow(String name, boolean visible, Object extra) { }
    @Override public boolean onStopClicked() { return false; }
}
