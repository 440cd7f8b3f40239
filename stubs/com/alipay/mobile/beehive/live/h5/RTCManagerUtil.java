// The live-push widget's entry to the RTC room (absent from the tree), written from its caller: an RTC
// pusher comes from the room's manager, keyed by the embed view.
package com.alipay.mobile.beehive.live.h5;

import com.alipay.mobile.beehive.rtcroom.h5.RTCManager;
import com.alipay.mobile.nebula.view.H5BaseEmbedView;

public class RTCManagerUtil {
    public static H5BaseEmbedView createRTCPushWorker(String key) {
        return RTCManager.getPusherWorker(key);
    }
}
