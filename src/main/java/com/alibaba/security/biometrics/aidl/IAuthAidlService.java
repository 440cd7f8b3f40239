/*
 * Defines a Binder IPC contract for authentication with three calls: asynchronous process,
 * blocking processSync and getVersion. It also holds the Stub/Proxy pair that carries those calls
 * between processes. A caller wraps a service binder with Stub.asInterface, which returns the
 * in-process implementation directly or a Proxy otherwise. Each Proxy method writes the interface
 * token, its arguments and a 1/0 presence flag before each Bundle into a Parcel, then calls
 * transact with a fixed code and reads the reply. On the service side onTransact checks the token,
 * rebuilds the arguments in the same order, calls the abstract method and writes results in the
 * order the Proxy reads them, so both sides must change together.
 */
package com.alibaba.security.biometrics.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.taobao.verify.Verifier;

/**
 * <p/>
 * 认证AIDL服务
 */
public interface IAuthAidlService extends IInterface {
    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

    /**
     * 本地aidl接口stub
     */
    public static abstract class Stub extends Binder implements IAuthAidlService {
        /**
         * Interface token that every Proxy call writes first and that enforceInterface checks in
         * onTransact; attachInterface also registers the Stub under it so queryLocalInterface can
         * find a same-process implementation.
         */
        private static final String DESCRIPTOR = "com.alibaba.security.biometrics.aidl.IAuthAidlService";
        /**
         * Transaction codes count up from FIRST_CALL_TRANSACTION and are the wire identity of each
         * method, so renumbering or reordering them breaks any peer that uses the current values.
         */
        static final int TRANSACTION_process = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_processSync = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION + 2;

        /**
         * 构造方法
         */
        public Stub() {
            if (Boolean.FALSE) {
                String.valueOf(Verifier.class);
            }
            // Registers this object under DESCRIPTOR so that asInterface on this binder inside the
            // same process returns the object itself instead of a Proxy.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * 转换成IAuthAidlService接口
         *
         * @param obj binder
         * @return 本地接口或远程代理，obj为null时返回null
         */
        public static IAuthAidlService asInterface(IBinder obj) {
            IAuthAidlService res;
            if (obj == null) {
                res = null;
            } else {
                // A non-null local interface means the binder lives in this process and calls need
                // no marshalling; otherwise obj is a remote reference and is wrapped in a Proxy.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                if (iin != null && (iin instanceof IAuthAidlService)) {
                    res = (IAuthAidlService) iin;
                } else {
                    res = new Proxy(obj);
                }
            }
            return res;
        }

        /**
         * binder
         *
         * @return stub
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * 处理aidl调用
         *
         * @param code  code
         * @param data  参数传递
         * @param reply reply的参数
         * @param flags flags
         * @return 是否已处理
         * @throws RemoteException
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean res = true;
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's descriptor query, and answering with
                // DESCRIPTOR lets a caller check which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    break;
                }
                case TRANSACTION_process: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    Bundle _arg1;
                    // A Bundle argument is preceded by an int flag: nonzero means a parcelled
                    // Bundle follows, and 0 means the caller passed null.
                    if (data.readInt() != 0) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    // The callback arrives as a raw binder and is wrapped by
                    // IAuthCallback.Stub.asInterface, which gives either a local object or a proxy
                    // back to the caller's process.
                    IAuthCallback _arg2 = IAuthCallback.Stub.asInterface(data.readStrongBinder());
                    process(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // After process returns, the possibly modified Bundle is written back behind a
                    // flag so the Proxy can copy it into the caller's own Bundle, which makes the
                    // argument work as in/out.
                    if (_arg1 != null) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                case TRANSACTION_processSync: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    Bundle _arg1;
                    if (data.readInt() != 0) {
                        _arg1 = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    Bundle _result = processSync(_arg0, _arg1);
                    reply.writeNoException();
                    // The reply holds the result flag and Bundle first, then the in/out argument's
                    // flag and Bundle; Proxy.processSync reads them in exactly this order.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    if (_arg1 != null) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                case TRANSACTION_getVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = getVersion();
                    reply.writeNoException();
                    reply.writeString(_result);
                    break;
                }
                default:
                    // Unknown codes go to Binder's default handling, which deals with framework
                    // codes and otherwise returns false.
                    res = super.onTransact(code, data, reply, flags);
                    break;
            }
            return res;
        }

        /**
         * Client-side implementation that holds the remote binder; each call marshals into pooled
         * Parcels and blocks in transact until the service replies, because flag 0 makes it a
         * two-way call.
         */
        private static class Proxy implements IAuthAidlService {
            private IBinder remote;

            /**
             * 构造方法
             *
             * @param remote 远程对象
             */
            Proxy(IBinder remote) {
                if (Boolean.FALSE) {
                    String.valueOf(Verifier.class);
                }
                this.remote = remote;
            }

            /**
             * binder
             *
             * @return binder
             */
            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * aidl 描述
             *
             * @return 描述符
             */
            public String getDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * 异步认证
             *
             * @param captchaType      认证类型
             * @param captchaInitParam 认证参数
             * @param captchaListener  响应监听器
             * @throws android.os.RemoteException
             */
            @Override
            public void process(int captchaType, Bundle captchaInitParam, IAuthCallback captchaListener) throws
                    RemoteException {
                // Parcels come from a pool through obtain and are returned with recycle in
                // finally, so they are released even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(captchaType);
                    if (captchaInitParam != null) {
                        data.writeInt(1);
                        captchaInitParam.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null listener is sent as a null binder, and on the service side
                    // asInterface then yields null.
                    data.writeStrongBinder((captchaListener != null ? captchaListener.asBinder() : null));
                    remote.transact(TRANSACTION_process, data, reply, 0);
                    // readException rethrows any exception the service wrote into the reply in
                    // place of writeNoException, before any result is read.
                    reply.readException();
                    // When the reply flag is nonzero, the service's copy of the Bundle is read
                    // into the caller's own object, so changes made on the remote side become
                    // visible to the caller.
                    if (reply.readInt() != 0) {
                        captchaInitParam.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * 同步认证
             *
             * @param captchaType 认证类型
             * @return 认证结果数据
             * @throws android.os.RemoteException
             */
            @Override
            public Bundle processSync(int captchaType, Bundle propertyValuesHolder) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bundle res;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(captchaType);
                    if (propertyValuesHolder != null) {
                        data.writeInt(1);
                        propertyValuesHolder.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_processSync, data, reply, 0);
                    reply.readException();
                    // The first flag guards the returned Bundle, and null is returned when the
                    // service returned null.
                    if (reply.readInt() != 0) {
                        res = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        res = null;
                    }
                    if (reply.readInt() != 0) {
                        propertyValuesHolder.readFromParcel(reply);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }

            /**
             * 获取版本号
             *
             * @return 版本号
             * @throws android.os.RemoteException
             */
            @Override
            public String getVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String res;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getVersion, data, reply, 0);
                    reply.readException();
                    // The version string is read without a flag because writeString and readString
                    // carry null themselves.
                    res = reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return res;
            }
        }
    }

    /**
     * 认证，异步
     *
     * @param captchaType          认证类型
     * @param propertyValuesHolder 认证参数
     * @param iCallback            回调接口
     * @throws android.os.RemoteException
     */
    public void process(int captchaType, Bundle propertyValuesHolder, IAuthCallback iCallback) throws RemoteException;

    /**
     * 认证，同步
     *
     * @param captchaType          认证类型
     * @param propertyValuesHolder 认证参数
     * @return 认证结果数据
     * @throws android.os.RemoteException
     */
    public Bundle processSync(int captchaType, Bundle propertyValuesHolder) throws RemoteException;

    /**
     * 获取版本号
     *
     * @return 版本号
     * @throws android.os.RemoteException
     */
    public String getVersion() throws RemoteException;
}
