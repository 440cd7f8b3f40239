/*
 * Result-or-error callback used by invokeJavascript, one method called per delivered report.
 */
package com.alibaba.cchannel.webview;

/**
 * 回调的定义
 */
public interface ValueCallback<T> {
    void onReceiveValue(T value);
    void onReceiveException(Exception exception);
}
