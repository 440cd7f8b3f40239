// Stand-in for the mini-app kernel's IPC business handler: handles the messages of the biz it is registered for.
package com.alibaba.ariver.kernel.ipc;

public interface IpcMessageHandler {
    void handleMessage(IpcMessage message);
}
