// Stand-in for the mini-app kernel's IPC channel interface (an AIDL interface): a client or server process's channel
// that takes messages and says whether its top screen is finishing. The container and its server run in one process
// here, so a channel is only ever used locally: asInterface hands back the local channel, and there is no remote proxy.
package com.alibaba.ariver.kernel.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.alibaba.ariver.kernel.ipc.IpcMessage;

public interface IIpcChannel extends IInterface {
    void sendMessage(IpcMessage message) throws RemoteException;

    boolean isFinishing() throws RemoteException;

    abstract class Stub extends Binder implements IIpcChannel {
        private static final String DESCRIPTOR = "com.alibaba.ariver.kernel.api.IIpcChannel";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIpcChannel asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IIpcChannel ? (IIpcChannel) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
