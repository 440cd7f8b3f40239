// Stand-in for the player service's UPS client (the video service's play-info server, not reachable here):
// every request ends in the network error the listener's caller handles.
package com.alipay.playerservice.data.request.service;

import android.content.Context;

import com.alipay.playerservice.PlayerConfig;
import com.alipay.playerservice.data.SdkVideoInfo;
import com.alipay.playerservice.data.request.OnVideoRequestListener;
import com.alipay.playerservice.error.VideoRequestError;
import com.alipay.playerservice.statistics.PlayTimeTrack;
import com.youku.upsplayer.request.NetworkParameter;
import com.youku.upsplayer.request.PlayVideoInfo;

import java.util.Map;

public class UpsService {
    public static final int NETWORK_ERROR = 28001;

    public UpsService(Context context, PlayerConfig config, PlayTimeTrack track) {
    }

    public void request(PlayVideoInfo request, Map<String, String> extraParams, NetworkParameter network,
                        SdkVideoInfo sdkVideoInfo, OnVideoRequestListener listener, String loadType) {
        listener.onFailure(new VideoRequestError(NETWORK_ERROR, "network error"));
    }
}
