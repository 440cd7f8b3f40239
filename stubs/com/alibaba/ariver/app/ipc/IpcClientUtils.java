// Stand-in for the mini-app kernel's IPC client: messages to the main process's app server. Container and app run in
// one process here and no server listens, so a message goes nowhere.
package com.alibaba.ariver.app.ipc;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;

public final class IpcClientUtils {
    private IpcClientUtils() {
    }

    public static void sendMsgToServerByApp(App app, int what, Bundle data) {
    }
}
