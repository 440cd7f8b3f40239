// Stand-in for the beehive RTC room's invite-reply callback.
package com.alipay.mobile.beehive.rtcroom.utils;

public interface ReplyInviteListener {
    void onReplyInviteResponse(String taskId, int code, String message);
}
