// Stand-in for the beehive video widget's player listener: what the player view and its plugins tell the host.
package com.alipay.mobile.beehive.video.listeners;

import android.graphics.Point;
import android.os.Bundle;

import com.alipay.mobile.beehive.video.base.definition.DefinitionInfo;

public interface BeeVideoPlayerListener {
    void playerPrepared(Bundle extra);

    void playerPlaying();

    void playerPaused();

    void playerStopped();

    void playerBuffering();

    void playerBufferingEnd();

    void playerSeeking();

    void playerSeekComplete(boolean success);

    void playerPlayCompletion();

    void playerError(int code, String msg, Bundle extra);

    void playerStateChanged(int state, int value);

    void playerToolbarAction(String action, Object value, boolean byUser);

    void onProgressUpdate(long position, long playDuration, long duration);

    void onViewClicked(Point point, Point scaledPoint);

    void onVideoSizeChanged(int width, int height, Bundle extra);

    void onGetDefinitionInfo(DefinitionInfo info);

    void onPlayerInfo(int what, String info, Bundle extra);

    void onFirstFrameRendered();

    void onLossAudioFocus();

    void onGainAudioFocus();

    void onControlsShow(String name, boolean visible, Object extra);

    /** Asked when the close button is tapped: true lets the player stop and release. */
    boolean onStopClicked();
}
