/*
 * Finishes the passed activity for any event routed here; the event type, context and parameters
 * are all ignored.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.taobao.windvane.service.WVEventContext;

/**
 * Event 100013 (closeWindow): the page closes its screen.
 */
public class ScrollBizHandler extends BizHandlerBase {

    public ScrollBizHandler(Activity activity, AliyunWVWebview webview) {
        super(activity, webview);
    }

    @Override
    public void handler(Activity activity, int eventType, WVEventContext wVEventContext, Object... eventParameters) {
        // A null activity makes the call a no-op.
        if (activity != null) {
            activity.finish();
        }
    }
}
