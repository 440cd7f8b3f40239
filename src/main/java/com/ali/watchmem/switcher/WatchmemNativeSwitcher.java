/*
 * Polls native memory periodically on the shared Global handler thread while open. open registers
 * this object as a native low-memory listener and schedules the first run. Each run calls the
 * manager's nativeMemory check and reschedules itself using the current interval.
 * onNativeLowMemory shortens that interval as the reported level rises.
 */
package com.ali.watchmem.switcher;

import com.ali.watchmem.core.INativeLowMemoryListener;
import com.ali.watchmem.core.WatchmemLevel;
import com.ali.watchmem.core.WatchmemManager;
import com.ali.watchmem.core.WatchmemNativeMemoryManager;
import com.ali.watchmem.global.Global;

public class WatchmemNativeSwitcher implements IWatchmemSwitcher,
        Runnable, INativeLowMemoryListener {

    public static final long DEFAULT_INTERVAL = 30 * 1000L;
    public static final long NORMAL_INTERVAL = 3 * 1000L;
    public static final long HIGH_INTERVAL = 500L;
    public static final long DANGEROUS_INTERVAL = 100L;
    public static final long CRITICAL_INTERVAL = 10L;

    /**
     * Starts at 30 s and keeps that value until the first low-memory level is reported.
     */
    public long interval = DEFAULT_INTERVAL;

    /**
     * Static, so the open state is shared by every instance; volatile, so writes from open and
     * close are seen by run on the handler thread.
     */
    public static volatile boolean sOpen;

    @Override
    public void close() {
        // A callback that is already posted is not removed here, but it exits at its next run
        // without rescheduling.
        sOpen = false;
        WatchmemNativeMemoryManager.instance().removeNativeLowMemoryListener(this);
    }

    @Override
    public void open() {
        if (!sOpen) {
            sOpen = true;
            WatchmemNativeMemoryManager.instance().addNativeLowMemoryListener(this);
            Global.instance().handler().postDelayed(this, interval);
        }
    }

    @Override
    public void run() {
        if (sOpen) {
            // Drops any other pending post of this runnable, so only one polling loop stays
            // scheduled.
            Global.instance().handler().removeCallbacks(this);
            WatchmemManager.instance().nativeMemory();
            Global.instance().handler().postDelayed(this, interval);
        }
    }

    /**
     * Takes effect at the next reschedule; for example, a HIGH report makes the following check
     * run 500 ms after the current one.
     */
    @Override
    public void onNativeLowMemory(WatchmemLevel level) {
        if (level == WatchmemLevel.NORMAL) {
            interval = NORMAL_INTERVAL;
        } else if (level == WatchmemLevel.HIGH) {
            interval = HIGH_INTERVAL;
        } else if (level == WatchmemLevel.DANGEROUS) {
            interval = DANGEROUS_INTERVAL;
        } else if (level == WatchmemLevel.CRITICAL) {
            interval = CRITICAL_INTERVAL;
        } else {
            // Any other level falls back to the normal 3 s rate.
            interval = NORMAL_INTERVAL;
        }
    }
}
