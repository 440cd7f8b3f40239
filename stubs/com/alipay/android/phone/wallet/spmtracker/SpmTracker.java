// Stand-in for the SPM tracker SDK's switches: kept only; no events are tracked here.
package com.alipay.android.phone.wallet.spmtracker;

public final class SpmTracker {
    private static volatile boolean enableVersion87;
    private static volatile boolean enableGetCurrentPageInfo = true;

    private SpmTracker() {
    }

    public static void setEnableVersion87(boolean enable) {
        enableVersion87 = enable;
    }

    public static void setEnableGetCurrentPageInfo(boolean enable) {
        enableGetCurrentPageInfo = enable;
    }

    public static boolean isEnableVersion87() {
        return enableVersion87;
    }

    public static boolean isEnableGetCurrentPageInfo() {
        return enableGetCurrentPageInfo;
    }
}
