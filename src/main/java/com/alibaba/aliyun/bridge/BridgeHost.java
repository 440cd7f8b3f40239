/*
 * Gives bridge handlers access to the page behind a web view. The context is kept only when it is
 * an Activity. getMeasurablePage prefers that Activity, falls back to the web view when it is an
 * AliyunWVUCWebview, and otherwise returns null.
 */
package com.alibaba.aliyun.bridge;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.aliyun.measure.IMeasurablePage;
import com.alibaba.aliyun.windvane.uc.AliyunWVUCWebview;

public class BridgeHost {
    private IWVWebView webView;
    private Activity activity = null;

    public BridgeHost(Context context, IWVWebView webView) {
        if(context instanceof Activity){
            activity = (Activity) context;
        }
        this.webView = webView;
    }

    public IMeasurablePage getMeasurablePage() {
        if (activity instanceof IMeasurablePage) {
            return (IMeasurablePage) activity;
        } else if (webView instanceof AliyunWVUCWebview) {
            return ((AliyunWVUCWebview) webView).getMeasurablePage();
        }
        return null;
    }

}
