// Stand-in for the beehive RTC room's snapshot callback.
package com.alipay.mobile.beehive.rtcroom.utils;

public interface SnapShotListener {
    void onSnapshot(int code, String reason, String localPath, String originServerPath, String secondServerPath);
}
