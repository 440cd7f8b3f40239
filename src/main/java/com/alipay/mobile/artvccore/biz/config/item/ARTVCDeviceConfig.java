/*
 * Holds the video and audio codec names and a flag for disabling H264, with defaults written here.
 * A pipe-separated string can override them through parseConfig, and the fields also carry
 * fastjson keys for JSON binding.
 */
package com.alipay.mobile.artvccore.biz.config.item;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.artvccore.api.wrapper.log.Log;

public class ARTVCDeviceConfig {
    private static final String TAG = "ARTVCDeviceConfig";
    @JSONField(name = "vcodec")
    public String videoCodec = "H264 Baseline";
    @JSONField(name = "acodec")
    public String audioCodec = "opus";
    @JSONField(name = "dhwd")
    public int disableH264 = 0;

    /**
     * Writes into the given object and returns that same object, not a copy; index 0 of the split
     * is skipped. For "x|H264 High||1", videoCodec becomes "H264 High", audioCodec keeps its value
     * because its part is empty, and disableH264 becomes 1. String.split drops trailing empty
     * parts, so "x|a|" gives only two parts. If a number fails to parse, the fields set before the
     * failure stay changed. A null config with a valid diff raises an exception that is caught
     * here, and null is returned.
     */
    public static ARTVCDeviceConfig parseConfig(final ARTVCDeviceConfig config, String diff) {
        try {
            if (!TextUtils.isEmpty(diff) && diff.contains("|")) {
                String[] diffs = diff.split("\\|");
                final int LEN = diffs.length;
                if (LEN > 1 && !TextUtils.isEmpty(diffs[1])) {
                    config.videoCodec = diffs[1];
                }
                if (LEN > 2 && !TextUtils.isEmpty(diffs[2])) {
                    config.audioCodec = diffs[2];
                }
                if (LEN > 3 && !TextUtils.isEmpty(diffs[3])) {
                    config.disableH264 = Integer.parseInt(diffs[3]);
                }
            }
        } catch (Exception e) {
            Log.E(TAG, e, "parseConfig error");
        }
        // This guards the log call, because config may be null when it is passed in.
        if (config != null) {
            Log.D(TAG, "parseConfig config=" + config.toString());
        }
        return config;
    }

    @Override
    public String toString() {
        return "ARTVCDeviceConfig{" +
                "videoCodec='" + videoCodec + '\'' +
                ", audioCodec='" + audioCodec + '\'' +
                "，disableH264='" + disableH264 + '\'' +
                '}';
    }
}
