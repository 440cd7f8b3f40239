/*
 * Callback for events fired by AliyunWVWebview, such as 300 on init and 303 on destroy.
 */
package com.alibaba.aliyun.biz.h5;

import android.app.Activity;
import android.taobao.windvane.webview.IWVWebView;

/**
 * AliyunWebview事件监听接口
 * @see AliyunWVWebview
 */
public interface AliyunWebViewEventListener {
    void onWebViewEvent(final Activity activity, int eventType, final IWVWebView wvWebView, final Object... objArgs);
}
