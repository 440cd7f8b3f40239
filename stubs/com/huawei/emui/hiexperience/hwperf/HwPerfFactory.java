// Stand-in for the phone maker's performance kit: the kit is not on this device, so there is no factory.
package com.huawei.emui.hiexperience.hwperf;

import android.content.Context;

public abstract class HwPerfFactory {
    public static HwPerfFactory getInstance(Context context) {
        return null;
    }

    public abstract Object createFeature(int featureId);
}
