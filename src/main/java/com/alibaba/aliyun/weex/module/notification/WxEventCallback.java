/*
 * Contract for a WXEventCenter subscriber: the token it is filed under and its delivery method.
 */
package com.alibaba.aliyun.weex.module.notification;

public interface WxEventCallback {

    String getToken();

    void onEvent(String param);
}
