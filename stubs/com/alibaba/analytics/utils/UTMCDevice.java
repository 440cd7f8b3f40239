// Stand-in for the analytics SDK's device record: no device record is kept here, so a network change updates nothing.
package com.alibaba.analytics.utils;

import android.content.Context;

public class UTMCDevice {
    public static void updateUTMCDeviceNetworkStatus(Context context) {
    }
}
