/*
 * Binds one JavaScript callback id to a web view, and forwards success results or failures to
 * WebViewUtils, which builds the script for that id.
 */
package com.alibaba.cchannel.webview;

public final class DefaultJsCallback implements JsCallback {

    private final String callbackId;

    private final SafeWebView safeWebView;

    public DefaultJsCallback(SafeWebView safeWebView, String callbackId) {
        this.callbackId = callbackId;
        this.safeWebView = safeWebView;
    }

    @Override
    public void success(Object result) {
        WebViewUtils.loadOkJavascript(result, callbackId, safeWebView);
    }

    @Override
    public void failure(Throwable e) {
        WebViewUtils.loadErrorJavascript(e, callbackId, safeWebView);
    }

    @Override
    public String getCallbackId() {
        return callbackId;
    }

    @Override
    public String toString() {
        return "{callbackId:" + callbackId + "}";
    }

}
