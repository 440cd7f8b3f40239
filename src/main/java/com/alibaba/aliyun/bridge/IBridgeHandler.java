/*
 * Contract for native actions callable from pages; getName is the action key that AliyunWVBridge
 * dispatches on.
 */
package com.alibaba.aliyun.bridge;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import androidx.annotation.NonNull;

import java.util.Map;

public interface IBridgeHandler {
    String getName();
    void execute(@NonNull Map<String, String> params, WVCallBackContext callback,BridgeHost host);
}
