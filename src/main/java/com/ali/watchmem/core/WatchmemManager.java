/*
 * Holds the Java and native level calculators and turns receiver signals into level dispatch. A gc
 * signal computes the Java level and hands it to the Java memory manager, and a native signal does
 * the same with the native manager.
 */
package com.ali.watchmem.core;

import com.ali.watchmem.gcdetector.IGCReceiver;

public class WatchmemManager implements IGCReceiver, INativeMemoryReceiver {
    private final IWatchmemLevelCalculator javaLevelCalculator;
    private final IWatchmemLevelCalculator nativeLevelCalculator;
    private volatile boolean started = false;

    private WatchmemManager() {
        javaLevelCalculator = new WatchmemJavaLevelCalculator();
        nativeLevelCalculator = new WatchmemNativeLevelCalculator();
    }

    public static WatchmemManager instance() {
        return ManagerHolder.getInstance();
    }

    public void start() {
        started = true;

    }

    public void stop() {
        started = false;
    }


    public IWatchmemLevelCalculator nativeCalculator() {
        return nativeLevelCalculator;
    }

    public IWatchmemLevelCalculator javaCalculator() {
        return javaLevelCalculator;
    }

    @Override
    public void gc() {
        // Every level is dispatched, NORMAL included; filtering happens later in the activity
        // manager.
        WatchmemLevel level = javaLevelCalculator.calculateLevel();
        WatchmemJavaMemoryManager.instance().onJavaLowMemory(level);
    }

    @Override
    public void nativeMemory() {
        WatchmemLevel level = nativeLevelCalculator.calculateLevel();
        WatchmemNativeMemoryManager.instance().onNativeLowMemory(level);
    }

    /**
     * Holder class that creates the single instance on the first call to instance().
     */
    private static class ManagerHolder {
        private static final WatchmemManager instance = new WatchmemManager();

        private ManagerHolder() {
        }

        public static WatchmemManager getInstance() {
            return instance;
        }
    }
}
