// Stand-in for the analytics SDK's carrier record: the SIM operator's name, read from the platform when asked to update.
package com.alibaba.analytics.core.network;

import android.content.Context;
import android.telephony.TelephonyManager;

public class NetworkOperatorUtil {
    private static volatile String operatorName = "Unknown";

    public static void init(Context context) {
        updateNetworkOperator(context);
    }

    public static void updateNetworkOperator(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = telephony == null ? null : telephony.getSimOperatorName();
        operatorName = name == null || name.isEmpty() ? "Unknown" : name;
    }
}
