// The player service's online request listener (absent from the tree), written from the UPS request that
// implements it: the answer, the connection facts, or the error.
package com.alipay.playerservice.data.request;

import com.alipay.playerservice.data.SdkVideoInfo;
import com.alipay.playerservice.error.VideoRequestError;
import com.youku.upsplayer.data.ConnectStat;

public interface OnVideoRequestListener {
    void onSuccess(SdkVideoInfo sdkVideoInfo);

    void onConnectStat(ConnectStat connectStat);

    void onFailure(VideoRequestError error);
}
