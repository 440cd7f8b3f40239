/*
 * String key-value store contract that CloudWebView hands on to its RPC bridge.
 */
package com.alibaba.cchannel.webview;

/**
 * 缓存的定义
 */
public interface Cache {
    String get(String key);

    void put(String key, String value);
}
