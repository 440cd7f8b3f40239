// Stand-in for the beehive video widget's player-state listener (the calls its player controllers make).
package com.alipay.mobile.beehive.video.listeners;

import android.os.Bundle;

public interface IStateInfoListener {
    void onInited();

    void onPrepared(Bundle extra);

    void onPlaying();

    void onPaused();

    void onStopped();

    void onReleased();

    void onError(int code, String msg, Bundle extra, boolean upsError);

    void onCompletion(Bundle extra);

    void onProgressUpdate(long val, long buf);

    void onSeekStart();

    void onSeekComplete(Bundle extra);

    void onVideoSizeChanged(int width, int height, Bundle extra);

    void onBufferingStart();

    void onBufferingComplete(Bundle extra);

    void onVideoFileSizeChanged(long size);

    void onRealVideoStart();

    default boolean onInfo(int what, String info, Bundle extra) {
        return false;
    }

    default void onBufferingUpdate(int percent, Bundle extra) {
    }

    /** Asked before a start goes ahead: false holds the start until the player is told to play again. */
    default boolean shouldContinuePlay() {
        return true;
    }
}
