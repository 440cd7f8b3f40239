// Stand-in for the security SDK's AOP wrapper of the open device id (OAID) SDK: no OAID provider here.
package com.alibaba.wireless.security.aopsdk.replace.com.alibaba.openid;

import android.content.Context;

public class OpenDeviceId {
    /** The device's advertising id; this device has no OAID provider, so none. */
    public static String getOAID(Context context) {
        return null;
    }
}
