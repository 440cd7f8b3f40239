// Stand-in for the mini-app kernel's remote-debug helpers. No remote-debug session or debug panel
// exists here: none is connected, none is shown, messages go nowhere.
package com.alibaba.ariver.remotedebug.utils;

import com.alibaba.ariver.app.api.Page;

public final class RemoteDebugUtils {
    private RemoteDebugUtils() {
    }

    public static boolean isRemoteDebugConnected(Page page) {
        return false;
    }

    public static void exitRemoteDebug(Page page) {
    }

    public static boolean isDebugPanelExists(Page page) {
        return false;
    }

    public static void sendMessageToRemoteDebugOrVConsole(Page page, String type, String msg) {
    }
}
