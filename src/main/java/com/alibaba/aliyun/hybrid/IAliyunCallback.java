/*
 * Defines a Binder IPC callback in the usual AIDL shape: Stub is the receiving side and turns
 * incoming transactions into calls on basicTypes and callbackAction, while Proxy is the sending
 * side and packs the same arguments into a Parcel. asInterface picks between them, so callers in
 * the same process skip parceling entirely. Both sides must agree on the descriptor, the
 * transaction codes, and the order of every write and read.
 */
package com.alibaba.aliyun.hybrid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAliyunCallback extends IInterface {
    public void basicTypes(int aInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws android.os.RemoteException;

    public void callbackAction(int code, String desc) throws android.os.RemoteException;

    public static abstract class Stub extends Binder implements IAliyunCallback {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface in onTransact;
         * both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.alibaba.aliyun.hybrid.IAliyunCallback";
        /**
         * Transaction codes tie each Proxy method to its case in onTransact, so they must stay in
         * step with it.
         */
        static final int TRANSACTION_basicTypes = 1;
        static final int TRANSACTION_callbackAction = 2;

        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface on it returns
            // this same object inside the process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAliyunCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the Binder lives in this process, so it is used directly;
            // otherwise a Proxy is built for remote calls.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAliyunCallback))) {
                return ((IAliyunCallback) iin);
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
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query with this interface's name.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_basicTypes: {
                    // Checks the caller's interface token before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int aInt;
                    aInt = data.readInt();
                    long aLong;
                    aLong = data.readLong();
                    boolean aBoolean;
                    // Booleans travel as ints; Proxy writes 1 or 0, and any non-zero value reads
                    // back as true.
                    aBoolean = (0 != data.readInt());
                    float aFloat;
                    aFloat = data.readFloat();
                    double aDouble;
                    aDouble = data.readDouble();
                    String aString;
                    aString = data.readString();
                    this.basicTypes(aInt, aLong, aBoolean, aFloat, aDouble, aString);
                    // Marks success, so the caller's readException returns without throwing.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_callbackAction: {
                    data.enforceInterface(DESCRIPTOR);
                    int actionCode;
                    actionCode = data.readInt();
                    String actionDesc;
                    actionDesc = data.readString();
                    this.callbackAction(actionCode, actionDesc);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes this switch does not handle go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAliyunCallback {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void basicTypes(int aInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
                // Parcels come from a shared pool and are recycled in finally, even when transact
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Write order must match the reads in onTransact: int, long, int for the
                    // boolean, float, double, then string.
                    _data.writeInt(aInt);
                    _data.writeLong(aLong);
                    _data.writeInt(((aBoolean) ? (1) : (0)));
                    _data.writeFloat(aFloat);
                    _data.writeDouble(aDouble);
                    _data.writeString(aString);
                    // Flags set to 0 make a two-way call that waits for the reply parcel.
                    binder.transact(Stub.TRANSACTION_basicTypes, _data, _reply, 0);
                    // Rethrows an exception that the remote side recorded in the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void callbackAction(int code, String desc) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(desc);
                    // Sends code and desc in the same order that the TRANSACTION_callbackAction
                    // case reads them.
                    binder.transact(Stub.TRANSACTION_callbackAction, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
