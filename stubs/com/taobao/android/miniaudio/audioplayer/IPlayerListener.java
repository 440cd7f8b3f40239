// Stand-in for the mini-app audio player's listener (com.taobao.android.miniaudio.audioplayer.IPlayerListener): the player's state changes.
package com.taobao.android.miniaudio.audioplayer;

public interface IPlayerListener {
    void onPrepared();

    /** duration in seconds */
    void onPlay(int duration);

    void onPause();

    void onStop();

    void onDestroy();
}
