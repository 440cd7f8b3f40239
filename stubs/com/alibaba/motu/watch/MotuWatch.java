// Stand-in for the crash watch's entry point (missing from the tree): holds its settings.
package com.alibaba.motu.watch;

public final class MotuWatch {
    private static final MotuWatch INSTANCE = new MotuWatch();
    private final WatchConfig watchConfig = new WatchConfig();

    public static MotuWatch getInstance() {
        return INSTANCE;
    }

    public WatchConfig getWatchConfig() {
        return watchConfig;
    }
}
