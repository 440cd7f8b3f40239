/*
 * Implements every PlayStatisticListener callback with an empty body, so a subclass overrides just
 * the measurements it cares about and still satisfies the interface. An instance of this class on
 * its own drops all statistics.
 */
package com.alipay.mobile.beehive.video.listeners;

import com.alipay.playerservice.listeners.PlayStatisticListener;

/**
 * A statistics listener that takes every measurement and does nothing: a listener overrides only the ones it wants.
 */
public class DefaultStatisticListener implements PlayStatisticListener {
    @Override public void onStartLoading(Object obj) { }
    @Override public void onVideoConnectDelay(int connectDelay) { }
    @Override public void onAdConnectDelay(int connectDelay) { }
    @Override public void onVideo302Delay(int redirectDelay) { }
    @Override public void onAd302Delay(int redirectDelay) { }
    @Override public void onIsInitial(int isInitial) { }
    @Override public void onDropVideoFrames(int frames) { }
    @Override public void onVideoRealIpUpdate(int sourceId, int cdnVV) { }
    /**
     * Even playback errors are swallowed here. A listener that must react to them has to override
     * this method.
     */
    @Override public void onError(android.media.MediaPlayer mp, int what, int extra, int ms, Object obj) { }
    @Override public void onVideoIndexUpdate(int version, int currentVersion) { }
    @Override public void onReceivePlayByPreload(String srcType) { }
    @Override public void onVideoCurrentIndexUpdate(int index) { }
    @Override public void onCdnSwitch() { }
    @Override public void onCpuUsage(int status) { }
    /**
     * Info events, with their codes and timestamp, are dropped as well unless overridden.
     */
    @Override public void onInfo(int what, int arg1, int arg2, Object obj, long time) { }
}
