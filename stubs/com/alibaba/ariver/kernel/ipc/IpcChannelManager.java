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

    /** Hears of client processes binding and leaving. */
    public interface ClientListener {
        void onRegister(long startToken, IIpcChannel clientChannel);

        void onUnRegister(long startToken);
    }

    private final java.util.List<ClientListener> clientListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** Kept; no client process binds here, so none is told. */
    public void registerClientListener(ClientListener listener) {
        clientListeners.add(listener);
    }
}
