/*
 * Holds the audio sample rate and a flag for checking it. The rate starts from the WebRTC default
 * and parseConfig can override it.
 */
package com.alipay.mobile.artvccore.biz.config.item;

import alipay.webrtc.voiceengine.WebRtcAudioUtils;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.mobile.artvccore.api.wrapper.log.Log;

public class AudioDevConfig {
    private static final String TAG = "AudioDevConfig";
    @JSONField(name = "asr")
    public int auidoSampleRate ;

    @JSONField(name = "csr")
    public int checkSampleRate = 0;

    /**
     * The field has no initializer, so the default rate is taken here when the object is built.
     */
    public AudioDevConfig() {
        auidoSampleRate = WebRtcAudioUtils.getDefaultSampleRateHz();
    }

    /**
     * Only the value 1 turns the check on; 0 and any other number leave it off.
     */
    public boolean checkAudioSampleRateSwitch() {
        return checkSampleRate == 1;
    }


    /**
     * The whole deviceDiff string is read as a rate first, and part 1 of diff then overrides it,
     * so diff wins when both are given. If deviceDiff is not a number, the exception skips the
     * diff parsing entirely.
     */
    public void parseConfig(String diff, String deviceDiff) {
        try {
            if (!TextUtils.isEmpty(deviceDiff)) {
                auidoSampleRate = Integer.parseInt(deviceDiff);
            }
            if (!TextUtils.isEmpty(diff) && diff.contains("|")) {
                String[] diffs = diff.split("\\|");
                final int LEN = diffs.length;
                if (LEN > 1 && !TextUtils.isEmpty(diffs[1])) {
                    auidoSampleRate = Integer.parseInt(diffs[1]);
                }
                if (LEN > 2 && !TextUtils.isEmpty(diffs[2])) {
                    checkSampleRate = Integer.parseInt(diffs[2]);
                }
            }
        } catch (Exception e) {
            Log.E(TAG, e, "parseConfig error");
        }
        Log.D(TAG, "parseConfig config=" + toString());
    }

}
