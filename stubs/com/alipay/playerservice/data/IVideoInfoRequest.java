// The player service's video-info request contract (absent from the tree), written from its callers: the
// UPS request implements it, the player and the beehive UPS helper wait on its callback.
package com.alipay.playerservice.data;

import com.alipay.playerservice.PlayVideoInfo;
import com.alipay.playerservice.error.VideoRequestError;

public interface IVideoInfoRequest {
    interface Callback {
        void onSuccess(SdkVideoInfo videoInfo);

        void onFailure(VideoRequestError error);
    }

    void requestVideoInfo(PlayVideoInfo videoInfo, Callback callback);

    void cancel();
}
