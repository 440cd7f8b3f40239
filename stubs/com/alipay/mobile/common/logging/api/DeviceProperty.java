// Stand-in for the mobile framework's device description.
package com.alipay.mobile.common.logging.api;

import android.os.Build;

public class DeviceProperty {
    public String getRomVersion() {
        return Build.VERSION.RELEASE;
    }
}
