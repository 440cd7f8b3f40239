// Stand-in for the player SDK's MediaPlayerProxy (the native "uplayer" engine): no native player,
// the platform MediaPlayer plays instead; only the members the project's code calls.
package com.alipay.uplayer;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

public class MediaPlayerProxy extends MediaPlayer {
    private boolean renderVideo = true;

    public MediaPlayerProxy() {
        super();
    }

    @Override
    public void setDataSource(String path) {
        try {
            super.setDataSource(path);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** No native decoder here: no HD2/HD3 stream support. */
    public static boolean isHD2Supported() {
        return false;
    }

    public static boolean isHD3Supported() {
        return false;
    }

    public void setTextureViewSurface(Surface surface) {
        setSurface(surface);
    }

    public void setRenderVideo(boolean render) {
        renderVideo = render;
    }

    public void setIsLoopPlay(boolean loop) {
        setLooping(loop);
    }

    public void setOnPreparedListener(final com.alipay.uplayer.OnPreparedListener listener) {
        super.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(MediaPlayerProxy.this));
    }
}
