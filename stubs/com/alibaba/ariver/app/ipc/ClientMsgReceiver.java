// Stand-in for the mini-app kernel's client-side receiver of the server's IPC messages: it hands a message to the
// handler registered for its biz; none is registered here (no server process sends any), so a message is dropped.
package com.alibaba.ariver.app.ipc;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.ipc.IpcMessage;

public final class ClientMsgReceiver {
    private static final ClientMsgReceiver INSTANCE = new ClientMsgReceiver();

    public static ClientMsgReceiver getInstance() {
        return INSTANCE;
    }

    public void handleMessage(IpcMessage message) {
        RVLogger.d("ClientMsgReceiver", "no handler for " + (message == null ? null : message.biz));
    }
}
