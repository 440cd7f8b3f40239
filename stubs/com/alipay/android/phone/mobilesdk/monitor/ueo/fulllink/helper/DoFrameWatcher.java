// Stand-in for the full-link monitor's frame watcher (the engine's frame counting is absent): a refresh does nothing.
package com.alipay.android.phone.mobilesdk.monitor.ueo.fulllink.helper;

public final class DoFrameWatcher {
    private DoFrameWatcher() {
    }

    public static void refresh() {
    }
}
