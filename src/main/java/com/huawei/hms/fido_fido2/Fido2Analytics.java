/*
 * Wraps the HMS analytics client to record FIDO API calls: reportEntry opens an event under the
 * FidoApi's name and returns the client's string, and the two exit methods close it as success (0,
 * 0) or failure (1 plus the error code), all with one fixed constant.
 */
package com.huawei.hms.fido_fido2;

import android.content.Context;

import com.huawei.hms.support.hianalytics.HiAnalyticsClient;

public class Fido2Analytics {
    public Fido2Analytics() {
    }

    public static String reportEntry(Context context, FidoApi fidoApi) {
        return HiAnalyticsClient.reportEntry(context, fidoApi.getApiName(), 60100301);
    }

    public static void reportExit(Context context, FidoApi apiName, String eventId) {
        HiAnalyticsClient.reportExit(context, apiName.getApiName(), eventId, 0, 0, 60100301);
    }

    public static void reportExitWithError(Context context, FidoApi apiName, String eventId, int errorCode) {
        HiAnalyticsClient.reportExit(context, apiName.getApiName(), eventId, 1, errorCode, 60100301);
    }
}
