// Stand-in for the multimedia SDK's device orientation sensor (a device): no sensor here, the device is upright (0).
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.video;

import android.content.Context;

public final class OrientationDetector {
    private static final OrientationDetector INSTANCE = new OrientationDetector();

    public static OrientationDetector getInstance(Context context) {
        return INSTANCE;
    }

    public int getDevOrientation() {
        return 0;
    }
}
