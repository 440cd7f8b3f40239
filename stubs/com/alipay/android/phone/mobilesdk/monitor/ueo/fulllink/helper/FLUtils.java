// Stand-in for the full-link monitor's link table (absent): no link id is known to belong to an app.
package com.alipay.android.phone.mobilesdk.monitor.ueo.fulllink.helper;

public final class FLUtils {
    private FLUtils() {
    }

    public static String getAppIdByLinkId(String linkId) {
        return null;
    }
}
