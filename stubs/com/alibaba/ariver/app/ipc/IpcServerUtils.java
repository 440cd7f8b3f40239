// Stand-in for the mini-app kernel's server-side IPC helpers. No client processes here: values
// sent to a client go nowhere.
package com.alibaba.ariver.app.ipc;

public final class IpcServerUtils {
    private IpcServerUtils() {
    }

    public static void addAttrToClient(String appId, long startToken, String key, String value) {
    }

    public static void addStubToClient(String appId, long startToken, String key, long value) {
    }

    public static void sendMsgToClient(String appId, long startToken, int what, android.os.Bundle data) {
    }
}
