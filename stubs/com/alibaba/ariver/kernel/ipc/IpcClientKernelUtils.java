// Stand-in for the mini-app kernel's IPC client utilities: messages to the main process's servers by biz name. No
// server listens here (one process), so a message goes nowhere.
package com.alibaba.ariver.kernel.ipc;

import android.os.Bundle;

public final class IpcClientKernelUtils {
    private IpcClientKernelUtils() {
    }

    public static void sendMsgToServer(String biz, int what, Bundle data) {
    }
}
