// Stand-in for the mini-app runtime's WindVane call context (com.taobao.windmill.rt.web.module.compat; the class stands under
// this name in the tree): a bridge call's answer goes back to the page through the WindVane callback as JSON.
package com.taobao.windmill.rt.web.module.compat;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSON;
import com.taobao.windmill.module.base.JSInvokeContext;

import java.util.Map;

public class ProxyRequestQueue extends JSInvokeContext<IWVWebView> {
    private final WVCallBackContext callbackContext;

    public ProxyRequestQueue(IWVWebView webView, WVCallBackContext callbackContext) {
        super(webView);
        this.callbackContext = callbackContext;
    }

    @Override
    protected void deliverResult(Map<String, Object> result) {
        if ("SUCCESS".equals(String.valueOf(result.get("status")))) {
            callbackContext.success(JSON.toJSONString(result));
        } else {
            callbackContext.error(JSON.toJSONString(result));
        }
    }

    @Override
    protected void deliverError(Map<String, Object> error) {
        callbackContext.error(JSON.toJSONString(error));
    }
}
