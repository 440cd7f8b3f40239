// Stand-in for the mini-app kernel's process helper: the main process is the one whose name has no ":" suffix.
package com.alibaba.ariver.kernel.common.utils;

import android.app.Application;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    public static boolean isMainProcess() {
        String name = Application.getProcessName();
        return name == null || !name.contains(":");
    }
}
