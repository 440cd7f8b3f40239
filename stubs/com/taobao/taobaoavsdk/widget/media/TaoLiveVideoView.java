// Stand-in for the player SDK's live video view (com.taobao.taobaoavsdk.widget.media.TaoLiveVideoView): only its
// start and pause listener contracts, which a player controller implements; there is no player engine here.
package com.taobao.taobaoavsdk.widget.media;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TaoLiveVideoView {
    public interface OnStartListener {
        void onStart(IMediaPlayer mp);
    }

    public interface OnPauseListener {
        void onPause(IMediaPlayer mp);
    }
}
