/*
 * Result sink for calls arriving from JavaScript, identified by a callback id.
 */
package com.alibaba.cchannel.webview;

/**
 * 从js的回调
 */
public interface JsCallback {
    void success(Object object);
    void failure(Throwable e);
    String getCallbackId();
}
