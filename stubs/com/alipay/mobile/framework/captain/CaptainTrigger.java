// Stand-in for the framework's start timing: when the process's scheduler started, and whether the first
// screen has been touched (reported through firstTouch()).
package com.alipay.mobile.framework.captain;

import android.os.SystemClock;

public final class CaptainTrigger {
    private static final long START = SystemClock.uptimeMillis();
    private static volatile boolean firstTouchReady;

    private CaptainTrigger() {
    }

    public static long getStartTime() {
        return START;
    }

    public static boolean isFirstTouchReady() {
        return firstTouchReady;
    }

    public static void firstTouch() {
        firstTouchReady = true;
    }
}
