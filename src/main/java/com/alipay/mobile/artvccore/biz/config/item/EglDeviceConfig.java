/*
 * Holds two EGL cleanup switches that are private and default to 1. Only parseConfig can change
 * them, and the check methods report a switch as on only when its value is exactly 1.
 */
package com.alipay.mobile.artvccore.biz.config.item;

import android.text.TextUtils;

import com.alipay.mobile.artvccore.api.wrapper.log.Log;

public class EglDeviceConfig {
    private static final String TAG = "EglDeviceConfig";
    private int eglReleaseThread = 1;
    private int eglDestroyContext = 1;

    public boolean checkEglDestroyContext() {
        return eglDestroyContext == 1;
    }

    public boolean checkEglReleaseThread() {
        return eglReleaseThread == 1;
    }

    /**
     * Part 1 of the split sets the release-thread switch and part 2 sets the destroy-context
     * switch. For "e|0", only eglReleaseThread becomes 0. A parse failure leaves the values set
     * before it in place.
     */
    public void parseConfig(String diff) {
        try {
            if (!TextUtils.isEmpty(diff) && diff.contains("|")) {
                String[] diffs = diff.split("\\|");
                final int LEN = diffs.length;
                if (LEN > 1 && !TextUtils.isEmpty(diffs[1])) {
                    eglReleaseThread = Integer.parseInt(diffs[1]);
                }
                if (LEN > 2 && !TextUtils.isEmpty(diffs[2])) {
                    eglDestroyContext = Integer.parseInt(diffs[2]);
                }
            }
        } catch (Exception e) {
            Log.E(TAG, e, "parseConfig error");
        }
        Log.D(TAG, "parseConfig EglDeviceConfig=" + toString());
    }

    @Override
    public String toString() {
        return "EglDeviceConfig{" +
                "eglReleaseThread=" + eglReleaseThread +
                ", eglDestroyContext=" + eglDestroyContext +
                '}';
    }
}
