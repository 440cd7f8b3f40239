package com.alipay.mobile.beehive.video.h5;

import android.util.Log;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.youku.upsplayer.util.UpsLogProxy;

/**
 * Sends the video-info request SDK's log lines to the widget's log, at their priority.
 */
public class YoukuUpsLogProxy implements UpsLogProxy.Proxy {
    @Override
    public void log(int priority, String tag, String msg) {
        if (priority >= Log.ERROR) {
            LogUtils.e(tag, msg);
        } else if (priority >= Log.WARN) {
            LogUtils.w(tag, msg);
        } else if (priority >= Log.INFO) {
            LogUtils.i(tag, msg);
        } else {
            LogUtils.d(tag, msg);
        }
    }
}
