package com.alipay.mobile.beehive.video.h5;

import com.alipay.mobile.beehive.rtcroom.h5.RTCManager;
import com.alipay.mobile.nebula.view.H5BaseEmbedView;

/**
 * The live player's entry to the RTC room: an RTC player embed view comes from the room's manager, keyed by the
 * user and feed ("uid|feedId").
 */
public class RTCManagerUtil {
    public static H5BaseEmbedView createRTCWorker(String key) {
        return RTCManager.getPlayerWorker(key);
    }
}
