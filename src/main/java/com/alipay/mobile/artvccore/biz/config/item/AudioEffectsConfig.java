/*
 * Holds on/off switches for echo cancellation, gain control, noise suppression and playback gain
 * control, each defaulting to 1. parseConfig overrides them from a pipe-separated string, and each
 * getter reports a switch as on only when its value is exactly 1.
 */
package com.alipay.mobile.artvccore.biz.config.item;

import android.text.TextUtils;

import com.alipay.mobile.artvccore.api.wrapper.log.Log;

public class AudioEffectsConfig {
    private static final String TAG = "AudioEffectsConfig";
    /**
     * 是否打开声学回音消除
     */
    public int aecSwitch = 1;
    /**
     * 是否打开自动增益
     */
    public int agcSwitch = 1;
    /**
     * 是否打开降噪
     */
    public int nsSwitch = 1;
    /**
     * 播放是否agc
     */
    public int agcPlaysSwitch = 1;

    /**
     * A value of 2 or -1 reads as off here, just like 0.
     */
    public boolean getAudioAECSwitch() {
        return aecSwitch == 1;
    }

    public boolean getAudioAGCSwitch() {
        return agcSwitch == 1;
    }

    public boolean getAudioNSSwitch() {
        return nsSwitch == 1;
    }

    public boolean getAudioPlayAGCSwitch() {
        return agcPlaysSwitch == 1;
    }

    /**
     * Parts 1 to 4 of the split map in order to aec, agc, ns and agcPlays, and part 0 is ignored.
     * For "v|1|0||1", aec becomes 1, agc becomes 0, ns keeps its value and agcPlays becomes 1. For
     * "v|0|x|0", aec becomes 0 before "x" fails to parse, and ns is then never read.
     */
    public void parseConfig(String diff) {
        try {
            if (!TextUtils.isEmpty(diff) && diff.contains("|")) {
                String[] diffs = diff.split("\\|");
                final int LEN = diffs.length;
                if (LEN > 1 && !TextUtils.isEmpty(diffs[1])) {
                    aecSwitch = Integer.parseInt(diffs[1]);
                }
                if (LEN > 2 && !TextUtils.isEmpty(diffs[2])) {
                    agcSwitch = Integer.parseInt(diffs[2]);
                }
                if (LEN > 3 && !TextUtils.isEmpty(diffs[3])) {
                    nsSwitch = Integer.parseInt(diffs[3]);
                }
                if (LEN > 4 && !TextUtils.isEmpty(diffs[4])) {
                    agcPlaysSwitch = Integer.parseInt(diffs[4]);
                }
            }
        } catch (Exception e) {
            Log.E(TAG, e, "parseConfig error");
        }
        Log.D(TAG, "parseConfig config=" + toString());
    }

    @Override
    public String toString() {
        return "AudioEffectsConfig{" +
                "aecSwitch=" + aecSwitch +
                ", agcSwitch=" + agcSwitch +
                ", nsSwitch=" + nsSwitch +
                ", agcPlaysSwitch=" + agcPlaysSwitch +
                '}';
    }
}
