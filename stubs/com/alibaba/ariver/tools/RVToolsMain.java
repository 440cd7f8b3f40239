// Stand-in for the mini-app debugging tools' entry: whether their set-up has finished.
package com.alibaba.ariver.tools;

public final class RVToolsMain {
    private static volatile boolean initFinished;

    private RVToolsMain() {
    }

    public static boolean hasInitFinished() {
        return initFinished;
    }

    public static void markInitFinished(boolean finished) {
        initFinished = finished;
    }
}
