package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.taobao.windvane.service.WVEventContext;

/**
 * Event 100006 (putOnRecord): the filing step the page names, handed to the built {@link RecordJsBridgeHandler}.
 */
public class ShareBizHandler extends BizHandlerBase {
    private final RecordJsBridgeHandler record = new RecordJsBridgeHandler();

    public ShareBizHandler(Activity activity, AliyunWVWebview webview) {
        super(activity, webview);
        record.activity = activity;
    }

    @Override
    public void handler(Activity activity, int eventType, WVEventContext wVEventContext, Object... eventParameters) {
        record.putOnRecord(params(eventParameters), callback());
    }
}
