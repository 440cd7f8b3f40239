// Stand-in for the audio recorder's report (analytics, absent): the outcome goes to the log.
package com.alipay.xmedia.audio2.record.biz;

import android.util.Log;

import com.alipay.xmedia.audio2.record.api.APMAudioRecordConfig;

public final class AudioRecordReport {
    private AudioRecordReport() {
    }

    public static void reportAudioRecord(APMAudioRecordConfig config, int code, int status, long durationMs, String path, String msg) {
        Log.i("AudioRecordReport", "record code=" + code + " status=" + status + " duration=" + durationMs + " path=" + path + " " + msg);
    }
}
