// Stand-in for the runtime kit's NoOpPoolStatsTracker: a pool statistics sink that records nothing.
package com.alibaba.doraemon.image.memory;

public final class NoOpPoolStatsTracker {
    private static final NoOpPoolStatsTracker INSTANCE = new NoOpPoolStatsTracker();

    public static NoOpPoolStatsTracker getInstance() {
        return INSTANCE;
    }
}
