package com.alibaba.triver.ipc.handler;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.ipc.IpcMessage;
import com.alibaba.ariver.kernel.ipc.IpcMessageHandler;

/**
 * IPC handler {@code TriverManifest} registers with the kernel's receiver; no other process sends it anything here,
 * so a message is only logged.
 */
public class AppServerMsgHandler implements IpcMessageHandler {
    @Override
    public void handleMessage(IpcMessage message) {
        RVLogger.d("AppServerMsgHandler", "message " + message.biz + " " + message.what);
    }
}
