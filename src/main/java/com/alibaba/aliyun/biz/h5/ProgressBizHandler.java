package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.taobao.windvane.service.WVEventContext;

/**
 * Event 100023 (uploadRecordData): the filing upload steps, handed to the built {@link NewRecordJsBridgeHandler},
 * whose notices to the page go to this web view.
 */
public class ProgressBizHandler extends BizHandlerBase {
    private final NewRecordJsBridgeHandler upload = new NewRecordJsBridgeHandler() {
        @Override
        public void notifyToJs(String eventName, String data) {
            webview.notifyToJs(eventName, data);
        }
    };

    public ProgressBizHandler(Activity activity, AliyunWVWebview webview) {
        super(activity, webview);
        upload.activity = activity;
    }

    @Override
    public void handler(Activity activity, int eventType, WVEventContext wVEventContext, Object... eventParameters) {
        upload.uploadRecordData(params(eventParameters), callback());
    }
}
