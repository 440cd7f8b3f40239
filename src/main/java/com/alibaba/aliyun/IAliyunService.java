/*
 * Defines a binder contract of twenty calls along with both ends of it: the abstract Stub, which a
 * host-side implementation extends, and the private Proxy, which a client gets from asInterface
 * when the binder lives in another process. Each Proxy method writes the interface token and then
 * its arguments into a pooled Parcel, calls transact with a fixed code, and reads the exception
 * header and any result from the reply. Stub.onTransact reads the same values in the same order
 * for that code, calls the abstract method, and writes the no-exception marker before the result.
 * Adding or reordering a call means changing the declaration, its onTransact case and its Proxy
 * method together, because both ends must agree on the codes and on the field order.
 */
package com.alibaba.aliyun;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.alibaba.aliyun.hybrid.SubuserCookiesAIDL;
import com.alibaba.aliyun.hybrid.UserInfoAIDL;

/**
 * The host API that the app's service ({@code service.AliyunService}) offers to its mini-app process, written out as
 * the binder interface an AIDL file would give: {@link Stub} answers calls in the host, {@code Stub.asInterface} hands
 * a client the local object or a proxy that marshals each call.
 */
public interface IAliyunService extends IInterface {
    /**
     * Each call's transaction code is FIRST_CALL_TRANSACTION plus an offset, from 0 for this one
     * to 19 for presentSSHContainer. The offsets are written out by hand in onTransact and in
     * Proxy and do not come from this list's order, so moving a declaration changes nothing on the
     * wire.
     */
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;

    void login() throws RemoteException;

    boolean isLogin() throws RemoteException;

    boolean isSubuser() throws RemoteException;

    void expireSubuser() throws RemoteException;

    String getUserCookie() throws RemoteException;

    /**
     * The result can be null: the reply carries a 1 or 0 presence flag ahead of the object's
     * fields.
     */
    UserInfoAIDL getUserInfo() throws RemoteException;

    SubuserCookiesAIDL getSubuserCookie() throws RemoteException;

    void checkRisk(String phone) throws RemoteException;

    void updateTicket() throws RemoteException;

    int getEnv() throws RemoteException;

    String getAPIUrl(int env) throws RemoteException;

    void router(String url) throws RemoteException;

    String getMiniAppBaseUrl() throws RemoteException;

    void shareApp(String shareUrl, String shareTitle, String shareDesc, String shareIcon) throws RemoteException;

    void feedback() throws RemoteException;

    String loadDecrypt(String key) throws RemoteException;

    boolean saveEncrypt(String key, String data) throws RemoteException;

    void presentSSHList(int callbackId) throws RemoteException;

    /**
     * All six values, including port and isPrivateKey, travel as strings, and the host reads them
     * in this order.
     */
    void presentSSHContainer(String host, String port, String user, String password, String keyId, String isPrivateKey) throws RemoteException;

    abstract class Stub extends Binder implements IAliyunService {
        /**
         * Token written at the start of every request and checked by enforceInterface. It is also
         * the key that attachInterface and queryLocalInterface use. If the two ends hold different
         * strings, every call is rejected.
         */
        private static final String DESCRIPTOR = "com.alibaba.aliyun.IAliyunService";

        public Stub() {
            // Registers this object under the descriptor, so that queryLocalInterface in the same
            // process returns it instead of null.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder belongs to this process, the registered
         * Stub comes back and calls run as plain Java calls with no parceling. Otherwise every
         * call goes through a new Proxy that marshals it across processes.
         */
        public static IAliyunService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAliyunService) {
                return (IAliyunService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // A Stub is itself the Binder that clients receive, so it returns itself.
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the framework's query for the interface name. It is
            // answered with the descriptor before the switch and without enforceInterface, because
            // such a request carries no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case FIRST_CALL_TRANSACTION + 0: {
                    // Reads the token the proxy wrote first and throws a SecurityException if it
                    // is not this descriptor. The argument reads below would be misaligned without
                    // this step.
                    data.enforceInterface(DESCRIPTOR);
                    int _anInt = data.readInt();
                    long _aLong = data.readLong();
                    // The proxy sends a boolean as 1 or 0, and here any nonzero int counts as
                    // true.
                    boolean _aBoolean = data.readInt() != 0;
                    float _aFloat = data.readFloat();
                    double _aDouble = data.readDouble();
                    String _aString = data.readString();
                    basicTypes(_anInt, _aLong, _aBoolean, _aFloat, _aDouble, _aString);
                    // Marks a normal return. It must come before any result value, because the
                    // proxy's readException consumes this header first.
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 1: {
                    data.enforceInterface(DESCRIPTOR);
                    login();
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 2: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isLogin();
                    reply.writeNoException();
                    // The boolean goes back as an int, and Proxy.isLogin turns it back with a
                    // nonzero test.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 3: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isSubuser();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 4: {
                    data.enforceInterface(DESCRIPTOR);
                    expireSubuser();
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 5: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getUserCookie();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 6: {
                    data.enforceInterface(DESCRIPTOR);
                    UserInfoAIDL result = getUserInfo();
                    reply.writeNoException();
                    // Presence flag, then fields: a user info becomes 1 followed by
                    // writeToParcel's output, and null becomes a lone 0.
                    // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a
                    // return value.
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 7: {
                    data.enforceInterface(DESCRIPTOR);
                    SubuserCookiesAIDL result = getSubuserCookie();
                    reply.writeNoException();
                    // Same null convention as getUserInfo, which Proxy.getSubuserCookie decodes by
                    // reading the flag before calling CREATOR.
                    if (result != null) { reply.writeInt(1); result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE); } else { reply.writeInt(0); }
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 8: {
                    data.enforceInterface(DESCRIPTOR);
                    // readString gives null when the proxy wrote a null phone, so the
                    // implementation can receive null here.
                    String _phone = data.readString();
                    checkRisk(_phone);
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 9: {
                    data.enforceInterface(DESCRIPTOR);
                    updateTicket();
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 10: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getEnv();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 11: {
                    data.enforceInterface(DESCRIPTOR);
                    int _env = data.readInt();
                    // The env int read just above is passed through unchanged. Whatever string
                    // comes back, null included, is written for the proxy's readString.
                    String result = getAPIUrl(_env);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 12: {
                    data.enforceInterface(DESCRIPTOR);
                    String _url = data.readString();
                    router(_url);
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 13: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = getMiniAppBaseUrl();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 14: {
                    data.enforceInterface(DESCRIPTOR);
                    // The four strings are read as url, title, description, icon, matching
                    // Proxy.shareApp. Swapping the order on one side alone would mix the fields up
                    // without any error.
                    String _shareUrl = data.readString();
                    String _shareTitle = data.readString();
                    String _shareDesc = data.readString();
                    String _shareIcon = data.readString();
                    shareApp(_shareUrl, _shareTitle, _shareDesc, _shareIcon);
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 15: {
                    data.enforceInterface(DESCRIPTOR);
                    feedback();
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 16: {
                    data.enforceInterface(DESCRIPTOR);
                    String _key = data.readString();
                    // The key read above is passed through unchanged, and the returned string,
                    // null included, goes back unaltered.
                    String result = loadDecrypt(_key);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 17: {
                    data.enforceInterface(DESCRIPTOR);
                    String _key = data.readString();
                    String _data = data.readString();
                    // Two strings in the order key, data, and a boolean comes back as 1 or 0.
                    boolean result = saveEncrypt(_key, _data);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 18: {
                    data.enforceInterface(DESCRIPTOR);
                    // The callback id travels as a plain int, and any meaning it has belongs to
                    // the implementation.
                    int _callbackId = data.readInt();
                    presentSSHList(_callbackId);
                    reply.writeNoException();
                    return true;
                }
                case FIRST_CALL_TRANSACTION + 19: {
                    data.enforceInterface(DESCRIPTOR);
                    // Six strings read in the order the proxy writes them: host, port, user,
                    // password, keyId, isPrivateKey.
                    String _host = data.readString();
                    String _port = data.readString();
                    String _user = data.readString();
                    String _password = data.readString();
                    String _keyId = data.readString();
                    String _isPrivateKey = data.readString();
                    presentSSHContainer(_host, _port, _user, _password, _keyId, _isPrivateKey);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes outside 0 to 19 fall back to Binder.onTransact. It handles the
                    // framework's own codes and returns false for any other, which tells the
                    // caller the code was not understood.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client side of the contract. Its only state is the remote binder, and each call obtains
         * its own parcels, so several threads can call one Proxy at the same time.
         */
        private static class Proxy implements IAliyunService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so code that hands this interface on passes
                // the same binder along.
                return remote;
            }

            @Override
            public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
                // Both parcels come from the framework pool, and the finally block returns them
                // whether transact succeeds or throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token goes first, since the host's enforceInterface reads it before any
                    // argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(anInt);
                    _data.writeLong(aLong);
                    // The boolean is encoded as an int, 1 or 0, which the host decodes with a
                    // nonzero test.
                    _data.writeInt(aBoolean ? 1 : 0);
                    _data.writeFloat(aFloat);
                    _data.writeDouble(aDouble);
                    _data.writeString(aString);
                    // Flags 0 make this a two-way call: the calling thread waits until the host's
                    // onTransact returns. transact throws a RemoteException, for example when the
                    // host process has died.
                    remote.transact(FIRST_CALL_TRANSACTION + 0, _data, _reply, 0);
                    // Rethrows an exception that the host side wrote into the reply. After a
                    // normal return it only consumes the no-exception header.
                    _reply.readException();
                } finally {
                    // Recycling hands the parcels back to the pool, so neither may be touched
                    // after this point.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void login() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isLogin() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 2, _data, _reply, 0);
                    _reply.readException();
                    // The return expression is evaluated before the finally block recycles the
                    // reply, so the int is read while the parcel is still valid.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isSubuser() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 3, _data, _reply, 0);
                    _reply.readException();
                    // A nonzero int from the host becomes true, as in isLogin.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void expireSubuser() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getUserCookie() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 5, _data, _reply, 0);
                    _reply.readException();
                    // Returns null when the host wrote a null cookie string.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public UserInfoAIDL getUserInfo() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 6, _data, _reply, 0);
                    _reply.readException();
                    // Reads the presence flag first. A 0 yields null without reading further, and
                    // a 1 lets CREATOR rebuild the object from the fields that follow.
                    return _reply.readInt() != 0 ? UserInfoAIDL.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public SubuserCookiesAIDL getSubuserCookie() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 7, _data, _reply, 0);
                    _reply.readException();
                    // Same flag decoding as getUserInfo, mirroring the host's 1-then-fields or
                    // lone 0.
                    return _reply.readInt() != 0 ? SubuserCookiesAIDL.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void checkRisk(String phone) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The phone is written after the token and may be null.
                    _data.writeString(phone);
                    remote.transact(FIRST_CALL_TRANSACTION + 8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void updateTicket() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 9, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getEnv() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 10, _data, _reply, 0);
                    _reply.readException();
                    // The environment comes back as a raw int, exactly as the implementation
                    // returned it.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getAPIUrl(int env) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The env argument follows the token, and the host reads it with readInt
                    // before calling getAPIUrl.
                    _data.writeInt(env);
                    remote.transact(FIRST_CALL_TRANSACTION + 11, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void router(String url) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The url is the only argument. The call returns once the host's router method
                    // has finished, or it throws whatever the host reported.
                    _data.writeString(url);
                    remote.transact(FIRST_CALL_TRANSACTION + 12, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getMiniAppBaseUrl() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 13, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void shareApp(String shareUrl, String shareTitle, String shareDesc, String shareIcon) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The order written here, url, title, description, icon, is the order the
                    // host's readString calls expect.
                    _data.writeString(shareUrl);
                    _data.writeString(shareTitle);
                    _data.writeString(shareDesc);
                    _data.writeString(shareIcon);
                    remote.transact(FIRST_CALL_TRANSACTION + 14, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void feedback() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(FIRST_CALL_TRANSACTION + 15, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String loadDecrypt(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    remote.transact(FIRST_CALL_TRANSACTION + 16, _data, _reply, 0);
                    _reply.readException();
                    // Read before the finally block recycles the reply, so the returned string
                    // stays valid.
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean saveEncrypt(String key, String data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The key is written before the data, matching the order the host reads them.
                    _data.writeString(key);
                    _data.writeString(data);
                    remote.transact(FIRST_CALL_TRANSACTION + 17, _data, _reply, 0);
                    _reply.readException();
                    // A nonzero int from the host becomes true.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void presentSSHList(int callbackId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The callback id is sent as an int and echoed to the implementation
                    // unchanged.
                    _data.writeInt(callbackId);
                    remote.transact(FIRST_CALL_TRANSACTION + 18, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void presentSSHContainer(String host, String port, String user, String password, String keyId, String isPrivateKey) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The six strings are written in the declared order, matching the host's six
                    // readString calls.
                    _data.writeString(host);
                    _data.writeString(port);
                    _data.writeString(user);
                    _data.writeString(password);
                    _data.writeString(keyId);
                    _data.writeString(isPrivateKey);
                    // Offset 19 is the last code in the contract and the last case in onTransact.
                    remote.transact(FIRST_CALL_TRANSACTION + 19, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
