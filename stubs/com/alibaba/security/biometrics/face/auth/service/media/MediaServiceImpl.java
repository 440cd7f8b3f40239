// Stand-in for the face SDK's sound service: plays a raw sound through the platform's MediaPlayer; muted, it plays
// nothing. play answers the sound's length in ms (0 when nothing plays).
package com.alibaba.security.biometrics.face.auth.service.media;

import android.content.Context;
import android.media.MediaPlayer;

public class MediaServiceImpl implements IMediaService {
    private final Context context;
    private boolean mute;
    private MediaPlayer player;

    public MediaServiceImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isMute() {
        return mute;
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
        if (mute) {
            stop();
        }
    }

    @Override
    public int play(int rawId) {
        if (mute) {
            return 0;
        }
        stop();
        player = MediaPlayer.create(context, rawId);
        if (player == null) {
            return 0;
        }
        player.start();
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
