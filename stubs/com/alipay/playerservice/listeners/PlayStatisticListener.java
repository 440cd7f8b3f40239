// Stand-in for the player service's statistics listener: the engine's measurements it forwards
// (delays, frames, CDN, CPU, preload, info codes) and the play heartbeat.
package com.alipay.playerservice.listeners;

import com.alipay.playerservice.base.BaseMediaPlayer;
import com.alipay.uplayer.OnCdnSwitchListener;
import com.alipay.uplayer.OnConnectDelayListener;
import com.alipay.uplayer.OnCpuUsageListener;
import com.alipay.uplayer.OnDropVideoFramesListener;
import com.alipay.uplayer.OnHttp302DelayListener;
import com.alipay.uplayer.OnInfoListener;
import com.alipay.uplayer.OnIsInitialListener;
import com.alipay.uplayer.OnNetworkErrorListener;
import com.alipay.uplayer.OnPreLoadPlayListener;
import com.alipay.uplayer.OnVideoCurrentIndexUpdateListener;
import com.alipay.uplayer.OnVideoIndexUpdateListener;
import com.alipay.uplayer.OnVideoRealIpUpdateListener;

public interface PlayStatisticListener extends OnConnectDelayListener, OnHttp302DelayListener, OnIsInitialListener,
        OnDropVideoFramesListener, OnVideoRealIpUpdateListener, OnNetworkErrorListener, OnVideoIndexUpdateListener,
        OnPreLoadPlayListener, OnVideoCurrentIndexUpdateListener, OnCdnSwitchListener, OnCpuUsageListener,
        OnInfoListener, BaseMediaPlayer.OnPlayHeartListener {
    void onStartLoading(Object obj);

    @Override
    default void onHeartbeatVod() {
    }

    @Override
    default void onHeartbeatLive() {
    }
}
