// Stand-in for the mini-app kernel's client-side receiver of the server's IPC messages: it hands a message to the
// handler registered for its biz; none is registered here (no server process sends any), so a message no handler is registered for is dropped.
package com.alibaba.ariver.app.ipc;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.ipc.IpcMessage;

public final class ClientMsgReceiver {
    private static final ClientMsgReceiver INSTANCE = new ClientMsgReceiver();

    public static ClientMsgReceiver getInstance() {
        return INSTANCE;
    }

    public void handleMessage(IpcMessage message) {
        com.alibaba.ariver.kernel.ipc.IpcMessageHandler handler = message == null ? null : handlers.get(message.biz);
        if (handler != null) {
            handler.handleMessage(message);
            return;
        }
        RVLogger.d("ClientMsgReceiver", "no handler for " + (message == null ? null : message.biz));
    }

    private final java.util.Map<String, com.alibaba.ariver.kernel.ipc.IpcMessageHandler> handlers =
            new java.util.concurrent.ConcurrentHashMap<>();

    public void registerBizHandler(String biz, com.alibaba.ariver.kernel.ipc.IpcMessageHandler handler) {
        handlers.put(biz, handler);
    }

    /** Starts (or readies) the app's client before its screen opens; here the app starts when its screen opens. */
    public void manualStartApp(long startToken, String appId, android.os.Bundle startParams, android.os.Bundle sceneParams) {
        RVLogger.d("ClientMsgReceiver", "app " + appId + " starts with its screen");
    }

    public void manualPreCreateApp(long startToken, String appId, android.os.Bundle startParams, android.os.Bundle sceneParams) {
        RVLogger.d("ClientMsgReceiver", "app " + appId + " is made with its screen");
    }
}
