// Stand-in for the mini-app kit's main-process IPC server service that container processes bind to: it hands back a
// channel that drops what it is sent (no server-side handlers run here).
package com.alibaba.triver.ipc.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.ariver.kernel.api.IIpcChannel;
import com.alibaba.ariver.kernel.ipc.IpcMessage;

public class IpcMsgServerService extends Service {
    private final IIpcChannel.Stub channel = new IIpcChannel.Stub() {
        @Override
        public void sendMessage(IpcMessage message) {
        }

        @Override
        public boolean isFinishing() {
            return false;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return channel;
    }
}
