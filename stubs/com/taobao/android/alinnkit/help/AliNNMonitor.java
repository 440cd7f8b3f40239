// Stand-in for the on-device NN kit's inference monitor (com.taobao.android.alinnkit.help.AliNNMonitor): a run's record goes
// to the platform log; no sampling is configured, so each run may be recorded.
package com.taobao.android.alinnkit.help;

import android.util.Log;

public class AliNNMonitor {
    public static class InferenceRecords {
        public long inferenceCostTime;

        public static boolean enableThisTime() {
            return true;
        }

        public void commit(String biz, String modelId, String modelFiles, String errorCode, float successRate,
                           float failureRate, boolean gpu) {
            Log.i("AliNNMonitor", biz + " " + modelFiles + " " + errorCode + " " + inferenceCostTime + "ms");
        }
    }
}
