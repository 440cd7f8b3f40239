/*
 * Probes the GPU name during the first activity creations of the application and releases the
 * probe later. onActivityCreated asks hardwareInfo for GPU details at most twice, and only while
 * mGpuName is still null. onActivityStopped releases the probe only after exactly two attempts
 * were made.
 */
package com.ali.alihadeviceevaluator.old;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

public class ActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    public HardWareInfo hardwareInfo;
    /**
     * Counts GPU probe attempts. It stops growing at 2, which is the value onActivityStopped
     * checks for.
     */
    public short createCount = 0;

    public ActivityLifecycle(HardWareInfo hardwareInfo) {
        this.hardwareInfo = hardwareInfo;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
        // If the first attempt sets mGpuName, the count stays at 1, so the release in
        // onActivityStopped is never reached.
        if(createCount < 2 && hardwareInfo != null && hardwareInfo.mGpuName == null){
            hardwareInfo.getGpuInfo(activity);
            createCount++;
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // This runs on every activity stop once two attempts were made, as long as gpuProbe is
        // still non-null.
        if(createCount == 2 && hardwareInfo != null && hardwareInfo.gpuProbe != null) {
            hardwareInfo.releaseGpuProbe();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
