// Stand-in for the user-tracking SDK's device ids (com.ut.mini.comp.device.Device): an app can't read the phone's IMEI or IMSI
// on current Android, so both are unknown (null).
package com.ut.mini.comp.device;

import android.content.Context;

public class Device {
    private static final Device INSTANCE = new Device();

    public static Device getDevice(Context context) {
        return INSTANCE;
    }

    public String getImei() {
        return null;
    }

    public String getImsi() {
        return null;
    }
}
