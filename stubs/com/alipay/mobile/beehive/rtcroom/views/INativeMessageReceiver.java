// Stand-in for the beehive RTC room's native-to-page message contract.
package com.alipay.mobile.beehive.rtcroom.views;

import android.os.Bundle;

public interface INativeMessageReceiver {
    void onReceivedNativeMessage(int what, int code, String action, Bundle data);
}
