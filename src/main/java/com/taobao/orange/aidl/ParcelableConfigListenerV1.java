/*
 * Defines a one-method Binder interface that tells a listener a config group was updated, possibly
 * from another process. Stub is the receiving side: a subclass implements onConfigUpdate, and
 * onTransact unpacks incoming calls into it. Proxy is the calling side: it packs the group name
 * and flag into a Parcel and sends it through the remote IBinder. Both sides must handle the
 * interface token, then the string, then the int, in the same order, or the arguments are read
 * wrong.
 */
package com.taobao.orange.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ParcelableConfigListenerV1 extends IInterface {

    void onConfigUpdate(String groupName, boolean fromCache) throws RemoteException;

    abstract class Stub extends Binder implements ParcelableConfigListenerV1 {
        private static final String DESCRIPTOR = "com.taobao.orange.aidl.ParcelableConfigListenerV1";
        static final int TRANSACTION_onConfigUpdate = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on the same binder
            // returns it and asInterface can skip the Proxy within one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.taobao.orange.aidl.ParcelableConfigListenerV1 interface,
         * generating a proxy if needed.
         */
        public static ParcelableConfigListenerV1 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls go straight to
            // the implementation without marshalling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ParcelableConfigListenerV1) {
                return (ParcelableConfigListenerV1) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onConfigUpdate:
                    // Throws SecurityException when the token written by the caller differs from
                    // DESCRIPTOR, which rejects parcels meant for another interface.
                    data.enforceInterface(DESCRIPTOR);
                    String arg0 = data.readString();
                    // The flag travels as an int, and any non-zero value reads as true, which
                    // matches the 1 or 0 written by Proxy.
                    boolean arg1 = (0 != data.readInt());
                    this.onConfigUpdate(arg0, arg1);
                    reply.writeNoException();
                    return true;
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ParcelableConfigListenerV1 {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onConfigUpdate(String groupName, boolean fromCache) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(groupName);
                    _data.writeInt(fromCache ? 1 : 0);
                    mRemote.transact(TRANSACTION_onConfigUpdate, _data, _reply, 0);
                    // Rethrows here any exception the remote side recorded in the reply in place
                    // of the no-exception marker.
                    _reply.readException();
                } finally {
                    // Both parcels come from a shared pool and are handed back in finally, even
                    // when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
