// Stand-in for the beehive RTC room's invite callback.
package com.alipay.mobile.beehive.rtcroom.utils;

public interface InviteUserListener {
    void onInviteUserResponse(String taskId, int code, String message);
}
