/*
 * Declares what a player implementation exposes: source setup (video info, URL, headers,
 * interceptors, listeners), transport control (start2, pause, resume, seekTo, stop, reset,
 * destroy), output settings (volume, mute, definition, scale, surface, view size, transform) and
 * queries such as duration, position and download speed.
 */
package com.alipay.playerservice.base;

import android.view.Surface;

import com.alipay.playerservice.PlayVideoInfo;
import com.alipay.playerservice.data.SdkVideoInfo;
import com.alipay.playerservice.listeners.PlayEventListener;
import com.alipay.playerservice.listeners.PlayStatisticListener;

/**
 * 播放器接口
 */
public interface IPlayer {
    void setVideoInfo(PlayVideoInfo videoInfo);

    /**
     * Interceptors are typed over Void, so they carry no payload value through the chain.
     */
    void addInterceptor(Interceptor<Void> chain);

    void setEventListener(PlayEventListener eventListener);

    void setStatisticListener(PlayStatisticListener statisticListener);

    void setUrl(String url);

    void addHeader(String key, String value);

    void setMuted(boolean muted);

    void setDefinition(int definition);

    void setScaleMode(int scaleMode);

    void setVolume(double volume);

    void pause();

    void resume();

    void start2();

    void stop();

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    void seekTo(int msec);

    SdkVideoInfo getVideoInfo();

    void reset();

    void destroy();

    void setTransform(int orientation, float scaleWidth, float scaleHeight);

    void setViewSize(int viewWidth, int viewHeight);

    void setSurface(Surface surface);

    int getDuration();

    double getVolume();

    String getPlayUrl();

    int getCurrentPosition();

    double getDownloadSpeed();

    // The facade's own members (BasePlayerImpl overrides them; the view calls changeVideoSize).
    void changeVideoSize(int width, int height);

    void setVolumeLevel(int level);

    void setViewport(int percentLeft, float x, float y);

    void setRotation(int angle);

    void switchDataSource();

    /**
     * This second addHeader overload takes one whole header string instead of a key and value
     * pair.
     */
    void addHeader(String header);

    void addLiveBufferProperty(String key, String value);

    // The video widget's view calls these two.
    void setLooping(boolean looping);

    void setDecodeCoreName(String name);
}
