// Stand-in for the mini-app lite-process API: this build runs everything in the main process (lpid 0).
package com.alipay.mobile.liteprocess;

import java.util.Collections;
import java.util.List;

public final class LiteProcessApi {
    private LiteProcessApi() {
    }

    public static int getLpid() {
        return 0;
    }

    public static boolean isMainProcess() {
        return true;
    }

    public static boolean isLiteProcess() {
        return false;
    }

    public static List<LiteProcess> getAllAliveProcess() {
        return Collections.emptyList();
    }

    public static void stopSelfInClient() {
    }
}
