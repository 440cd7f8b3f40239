// Stand-in for the player SDK's MediaPlayerProxy (the native "uplayer" engine): no native player,
// the platform MediaPlayer plays instead; only the members the project's code calls.
package com.alipay.uplayer;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

public class MediaPlayerProxy extends MediaPlayer {
    private boolean renderVideo = true;

    private boolean released;

    public MediaPlayerProxy() {
        super();
    }

    /** The flag picks the engine's own player mode; the platform player plays either way. */
    public MediaPlayerProxy(boolean engineMode) {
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

    /** The native engine is absent: the platform player plays, so the engine's own player is never in use. */
    public static boolean isUplayerSupported() {
        return false;
    }

    public boolean isUsingUMediaplayer() {
        return false;
    }

    @Override
    public void release() {
        released = true;
        super.release();
    }

    public boolean isReleased() {
        return released;
    }

    public String getHLSVariantList() {
        return "";
    }

    public double getAvgVideoBitrate() {
        return 0;
    }

    public double getVideoFrameRate() {
        return 0;
    }

    public void setPlaySpeed(double speed) {
        if (speed > 0) {
            try {
                setPlaybackParams(getPlaybackParams().setSpeed((float) speed));
            } catch (RuntimeException e) {
                // not prepared yet, or the platform player refuses the speed: kept at normal speed
            }
        }
    }

    /** Voice off is volume 0, any other level full volume. */
    public void enableVoice(int level) {
        float volume = level == 0 ? 0f : 1f;
        setVolume(volume, volume);
    }

    // The engine's tuning options: the platform player has none of them, so they are taken and not used.
    public void setPositionFrequency(String frequency) { }
    public void setPlayerTimeoutProperty(java.util.Map<Integer, String> properties) { }
    public void setPropertyMap(java.util.Map<Integer, String> properties) { }
    public void setUseAliPlayer(boolean use) { }
    public void setEnableLocalStorage(boolean enable) { }
    public void setHevcDecodeCore(String core) { }
    public void setPursueVideoFrameType(int type) { }
    public void setLiveBufferProperty(String beforePlay, String playing) { }
    public void setStremType(int type) { }
    public void setCopyright_key_client(String key) { }
    public void setFirstSubtitleUrl(String url) { }
    public void setSecondSubtitleUrl(String url) { }
    public void setHLS(boolean hls) { }
    public void setDRM(boolean drm) { }
    public void setHardwareDecode(boolean hardware) { }
    public void setVideoRendCutMode(int mode, float start, float end) { }
    public void setLaifengTSMode(boolean tsMode) { }
    public void addPostADUrl(String url, double delay, int retry) { }
    public void playPostAD() { }
    public void setMidADDataSource(String url) { }
    public void prepareMidAD() { }
    public void closePreloadDataSource(int preloadId) { }
    public void changeVideoSize(int width, int height) { }
    public void setVideoOrientation(int direction) { }
    public void switchPlayerMode(int mixMode, int screenZOrder) { }
    public void addHeader(String header) { }

    /** A data source switch restarts the platform player on the new address. */
    public void switchDataSource(String url) {
        reset();
        setDataSource(url);
        prepareAsync();
    }

    // The engine's own callbacks: without the native engine none of them fires.
    public void setOnRealVideoCompletionListener(OnRealVideoCompletionListener l) { }
    public void setOnScreenShotFinishListener(OnScreenShotFinishListener l) { }
    public void setOnCombineVideoListener(OnCombineVideoListener l) { }
    public void setOnADPlayListener(OnADPlayListener l) { }
    public void setOnPostADPlayListener(OnPostADPlayListener l) { }
    public void setOnMidADPlayListener(OnMidADPlayListener l) { }
    public void setOnNetworkErrorListener(OnNetworkErrorListener l) { }
    public void setOnADCountListener(OnADCountListener l) { }
    public void setOnNetworkSpeedListener(OnNetworkSpeedListener l) { }
    public void setOnNetworkSpeedPerMinute(OnNetworkSpeedPerMinute l) { }
    public void setOnBufferPercentUpdateListener(OnBufferPercentUpdateListener l) { }
    public void setOnIsInitialListener(OnIsInitialListener l) { }
    public void setOnRealVideoStartListener(OnRealVideoStartListener l) { }
    public void setOnLodingStatusListener(OnLoadingStatusListener l) { }
    public void setmOnLodingStatusListenerNoTrack(OnLoadingStatusListenerNoTrack l) { }
    public void setOnCurrentPositionUpdateListener(OnCurrentPositionUpdateListener l) { }
    public void setOnVideoIndexUpdateListener(OnVideoIndexUpdateListener l) { }
    public void setOnVideoCurrentIndexUpdateListener(OnVideoCurrentIndexUpdateListener l) { }
    public void setOnCdnSwitchListener(OnCdnSwitchListener l) { }
    public void setOnVideoRealIpUpdateListener(OnVideoRealIpUpdateListener l) { }
    public void setOnTimeoutListener(OnTimeoutListener l) { }
    public void setOnPreLoadPlayListener(OnPreLoadPlayListener l) { }
    public void setOnHwDecodeErrorListener(OnHwDecodeErrorListener l) { }
    public void setOnConnectDelayListener(OnConnectDelayListener l) { }
    public void setOnHttp302DelayListener(OnHttp302DelayListener l) { }
    public void setOnQualityChangeListener(OnQualityChangeListener l) { }
    public void setOnDropVideoFramesListener(OnDropVideoFramesListener l) { }
    public void setOnInfoListener(com.alipay.uplayer.OnInfoListener l) { }
    public void setmOnNativeShotDownListener(OnNativeShotDownListener l) { }
    public void setOnCpuUsageListener(OnCpuUsageListener l) { }
    public void setOnSliceUpdateListener(OnSliceUpdateListener l) { }
    public void setOnSubtitleListener(OnSubtitleListener l) { }
}
