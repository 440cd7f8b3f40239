// Stand-in for the mini-app kernel's server-side receiver of the client processes' IPC messages: it hands a message
// to the handler registered for its biz, and drops one no handler is registered for.
package com.alibaba.ariver.app.ipc;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.ipc.IpcMessage;
import com.alibaba.ariver.kernel.ipc.IpcMessageHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServerMsgReceiver {
    private static final ServerMsgReceiver INSTANCE = new ServerMsgReceiver();
    private final Map<String, IpcMessageHandler> handlers = new ConcurrentHashMap<>();

    public static ServerMsgReceiver getInstance() {
        return INSTANCE;
    }

    public void registerBizHandler(String biz, IpcMessageHandler handler) {
        handlers.put(biz, handler);
    }

    public void handleMessage(IpcMessage message) {
        IpcMessageHandler handler = message == null ? null : handlers.get(message.biz);
        if (handler == null) {
            RVLogger.d("ServerMsgReceiver", "no handler for " + (message == null ? null : message.biz));
            return;
        }
        handler.handleMessage(message);
    }
}
