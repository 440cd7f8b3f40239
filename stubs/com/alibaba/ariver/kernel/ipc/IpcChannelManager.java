// Stand-in for the mini-app kernel's IPC channel manager: the server channel a client process is bound to.
package com.alibaba.ariver.kernel.ipc;

import com.alibaba.ariver.kernel.api.IIpcChannel;

public final class IpcChannelManager {
    private static final IpcChannelManager INSTANCE = new IpcChannelManager();
    private volatile IIpcChannel serverChannel;

    public static IpcChannelManager getInstance() {
        return INSTANCE;
    }

    public IIpcChannel getServerChannel() {
        return serverChannel;
    }

    public void registerServerChannel(IIpcChannel channel) {
        serverChannel = channel;
    }

    public void unRegisterServerChannel() {
        serverChannel = null;
    }
}
