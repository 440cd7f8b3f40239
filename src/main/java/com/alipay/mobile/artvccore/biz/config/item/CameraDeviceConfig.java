/*
 * Holds two camera switches, capture-to-texture and Camera2 use, both defaulting to 1. parseConfig
 * fills them from a device string and a pipe-separated diff.
 */
package com.alipay.mobile.artvccore.biz.config.item;

import android.text.TextUtils;

import com.alipay.mobile.artvccore.api.wrapper.log.Log;

public class CameraDeviceConfig {
    private static final String TAG = "CameraDeviceConfig";
    public int captureToTexture = 1;
    public int useCamera2 = 1;

    /**
     * Only the value 1 means Camera2 is used.
     */
    public boolean checkUseCamera2() {
        return useCamera2 == 1;
    }

    /**
     * deviceDiff sets captureToTexture first, and part 1 of diff then overrides it. A bad number
     * in deviceDiff throws before diff is read, so the diff values are lost.
     */
    public void parseConfig(String diff, String deviceDiff) {
        try {
            if (!TextUtils.isEmpty(deviceDiff)) {
                captureToTexture = Integer.parseInt(deviceDiff);
            }
            if (!TextUtils.isEmpty(diff) && diff.contains("|")) {
                String[] diffs = diff.split("\\|");
                final int LEN = diffs.length;
                if (LEN > 1 && !TextUtils.isEmpty(diffs[1])) {
                    captureToTexture = Integer.parseInt(diffs[1]);
                }
                if (LEN > 2 && !TextUtils.isEmpty(diffs[2])) {
                    useCamera2 = Integer.parseInt(diffs[2]);
                }
            }
        } catch (Exception e) {
            Log.E(TAG, e, "parseConfig error");
        }
        Log.D(TAG, "parseConfig config=" + toString());
    }

    @Override
    public String toString() {
        return "CameraDeviceConfig{" +
                "captureToTexture='" + captureToTexture + '\'' +
                "useCamera2='" + useCamera2 + '\'' +
                '}';
    }

}
