// Stand-in for the beehive RTC room's message-sent callback.
package com.alipay.mobile.beehive.rtcroom.utils;

public interface MessageSendResultListener {
    void onMessageSendResult(int code, String reason, long messageId);
}
