// Stand-in for the media-play SDK's player lifecycle listener.
package com.taobao.mediaplay.player;

import com.taobao.mediaplay.MediaPlayScreenType;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IMediaPlayLifecycleListener {
    void onMediaStart();

    void onMediaPrepared(IMediaPlayer mp);

    void onMediaError(IMediaPlayer mp, int what, int extra);

    void onMediaInfo(IMediaPlayer mp, long what, long extra, long ext2, Object obj);

    void onMediaPause(boolean hasEnd);

    void onMediaPlay();

    void onMediaSeekTo(int position);

    void onMediaComplete();

    void onMediaClose();

    void onMediaScreenChanged(MediaPlayScreenType type);

    void onMediaProgressChanged(int current, int buffer, int total);
}
