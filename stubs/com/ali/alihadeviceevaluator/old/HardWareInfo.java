// Stand-in for the device-score SDK's hardware probe (com.ali.alihadeviceevaluator.old.HardWareInfo):
// there is no GPU to ask here, so the probe is held and released but finds no GPU name.
package com.ali.alihadeviceevaluator.old;

import android.app.Activity;

public class HardWareInfo {
    public String mGpuName;
    public Object gpuProbe;

    public void getGpuInfo(Activity activity) {
        gpuProbe = activity;
    }

    public void releaseGpuProbe() {
        gpuProbe = null;
    }
}
