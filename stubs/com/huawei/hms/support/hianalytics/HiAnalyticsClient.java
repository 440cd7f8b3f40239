// Stand-in for the phone maker's analytics of service calls: an entry gets a transaction id; nothing is sent.
package com.huawei.hms.support.hianalytics;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public final class HiAnalyticsClient {
    private HiAnalyticsClient() {
    }

    public static String reportEntry(Context context, String apiName, int version) {
        return UUID.randomUUID().toString();
    }

    public static void reportExit(Context context, String apiName, String transId, int result, int errorCode, int version) {
        Log.d("HiAnalytics", apiName + " " + transId + " result=" + result + " error=" + errorCode);
    }
}
