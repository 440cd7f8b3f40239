// Stand-in for the framework's performance scenes: no scene is watched here.
package com.alipay.mobile.performance;

public class PerformanceSceneHelper {
    private static final PerformanceSceneHelper INSTANCE = new PerformanceSceneHelper();

    public static PerformanceSceneHelper getInstance() {
        return INSTANCE;
    }

    public void cyclicScenceCheck() {
    }
}
