/*
 * Exposes TCP socket operations to mini-app pages as bridge actions: registering a socket,
 * connecting it, sending bytes and closing it. createTCPSocket only stores a TcpSocketWrapper in
 * the TcpSocketManager singleton, under a key built from the app id and the socket id. The
 * connect, send and close actions rebuild that key to find the wrapper, and they do their blocking
 * work as tasks on an ordered executor, submitted under the key's tag. Success goes back through
 * the bridge callback, while connect, close and error notices are pushed to the app's active page
 * as events through sendToWeb, which needs setNode to have stored the App first. onFinalized
 * closes and unregisters any wrapper still registered for the current app.
 */
package com.alipay.mobile.aompdevice.socket.tcp;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSONObject;
import com.alipay.instantrun.ChangeQuickRedirect;
import com.alipay.instantrun.PatchProxy;
import com.alipay.mobile.aompdevice.socket.ByteHexUtils;
import com.alipay.mobile.aompdevice.socket.SocketEventListener;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.OrderedExecutor;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.nebula.util.H5Log;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * H5调用的提供类
 *
 * @see TcpSocketManager
 */
@Keep
public class TCPSocketBridgeExtension implements BridgeExtension, NodeAware<App>, SocketEventListener {
    /**
     * Gates the JSON dump of each outgoing event in sendToWeb; as a constant true, that logging
     * runs whenever sendToWeb gets past its checks.
     */
    static final boolean DEBUG = true;
    private static final String TAG = "TCPSocketBridgeExtension#";

    /** bridge输入参数(int) */
    private static final String KEY_TIMEOUT = "timeout";
    /** bridge输入参数(boolean) */
    private static final String KEY_BIND_TO_WIFI = "bindToWifi";
    /** 发送bridge响应的data数据中的字段(String) */
    static final String KEY_SOCKET_ID = "socketId";
    /** 发送bridge响应的data数据中的字段(String) */
    static final String KEY_ADDRESS = "address";
    /** 发送bridge响应的data数据中的字段(Integer) */
    static final String KEY_PORT = "port";
    /** 发送bridge响应的data数据中的字段(String) */
    static final String KEY_ADDRESS_FAMILY = "family";
    /** 发送bridge响应的data数据中的字段(int) */
    private static final String KEY_ERROR_CODE = "error";
    /** 发送bridge响应的data数据中的字段(String) */
    private static final String KEY_ERROR_MESSAGE = "errorMessage";
    /** 发送bridge响应的data数据中的字段(byte[]) */
    static final String KEY_MESSAGE = "message";
    /** 发送bridge响应的data数据中的字段(Integer) */
    static final String KEY_LENGTH = "length";
    /** 发送bridge响应的data数据中的字段(Integer) */
    static final String KEY_OFFSET = "offset";
    /** 发送bridge响应的data数据中的字段(Integer) */
    static final String KEY_SIZE = "size";
    /** 发送bridge响应的data数据中的字段 */
    private static final String KEY_DATA = "data";

    /**
     * Read by every PatchProxy.proxy call in this class; when that call reports the invocation as
     * supported, the method returns at once without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    /** tcp block操作排序执行器 */
    private OrderedExecutor mOrderedExecutor;
    //exception code:
    //error: 6xxxx: socket operation error


    @ActionFilter
    public void createTCPSocket(@BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback callback, @BindingParam(value = KEY_SOCKET_ID) String socketId, @BindingParam(value = KEY_BIND_TO_WIFI) boolean bindToWifi) {
        // Registers a socket record without opening any network connection: the wrapper gets the
        // bind options and this extension as its listener, and the real Socket is created later by
        // connectTCPSocket. Errors here are answered through the callback (5 for an empty app id,
        // 3 for an empty socket id), whereas the other actions report theirs as TCPSocketError
        // events.
        if (PatchProxy.proxy(new Object[]{apiContext, callback, socketId, new Byte(bindToWifi ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "createTCPSocket(com.alibaba.ariver.engine.api.bridge.model.ApiContext,com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback,java.lang.String,boolean)", new Class[]{ApiContext.class, BridgeCallback.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        H5Log.d(TAG, "createTCPSocket() called with: socketId = [" + socketId + "], bindToWifi = [" + bindToWifi + "]");
        String appId = apiContext.getAppId();
        if (TextUtils.isEmpty(appId)) {
            callback.sendBridgeResponse(BridgeResponse.newError(5, "invalid appId"));
            return;
        }
        if (TextUtils.isEmpty(socketId)) {
            callback.sendBridgeResponse(BridgeResponse.newError(3, "Invalid socketId: " + socketId));
            return;
        }
        try {
            // The same app id and socket id pair is rebuilt by every later action to find this
            // wrapper again.
            TcpSocketManager.Key key = new TcpSocketManager.Key(appId, socketId);
            TcpSocketWrapper.BindOptions options = new TcpSocketWrapper.BindOptions(bindToWifi);
            TcpSocketWrapper tcpSocketWrapper = new TcpSocketWrapper(key.socketId, options, null, this);
            TcpSocketManager.getInstance().putSocket(key, tcpSocketWrapper);
            H5Log.d(TAG, "added pending socket: " + key);
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
        } catch (Throwable e) {
            H5Log.e(TAG, "fail create socket", e);
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
        }
    }

    /**
     * Checks its arguments on the calling thread, then connects on the ordered executor. Port
     * defaults to 0 and timeout to 20000 ms when absent; a timeout of 0 passes the check and, for
     * Socket.connect, means waiting with no limit. Checks that fail send a TCPSocketError event
     * and return without invoking the callback.
     */
    @ActionFilter
    public void connectTCPSocket(@BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback callback, @BindingParam(value = KEY_SOCKET_ID) String socketId, @BindingParam(value = KEY_ADDRESS, stringDefault = "") String address, @BindingParam(value = KEY_PORT, intDefault = 0) int port, @BindingParam(value = KEY_TIMEOUT, intDefault = 20 * 1000) int timeout) {
        if (PatchProxy.proxy(new Object[]{apiContext, callback, socketId, address, new Integer(port), new Integer(timeout)}, this, changeQuickRedirect, false, "connectTCPSocket(com.alibaba.ariver.engine.api.bridge.model.ApiContext,com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback,java.lang.String,java.lang.String,int,int)", new Class[]{ApiContext.class, BridgeCallback.class, String.class, String.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        H5Log.d(TAG, "connectTCPSocket() called with: socketId = [" + socketId + "], address = [" + address + "], port = [" + port + "], timeout = [" + timeout + "]");
        final String appId = apiContext.getAppId();
        if (TextUtils.isEmpty(appId)) {
            sendErrorEvent(3, "Invalid appId: " + appId, socketId, null);
            return;
        }
        if (TextUtils.isEmpty(socketId)) {
            sendErrorEvent(3, "Invalid socketId: " + socketId, socketId, null);
            return;
        }
        if (TextUtils.isEmpty(address)) {
            sendErrorEvent(2, "Invalid address: " + address, socketId, null);
            return;
        }
        // checkPortRange accepts 0 to 65535 inclusive, so port 0 passes here while 70000 is
        // rejected with code 2.
        if (!checkPortRange(port)) {
            sendErrorEvent(2, "Port out of range: " + port, socketId, null);
            return;
        }
        if (timeout < 0) {
            sendErrorEvent(2, "timeout must be >= 0", socketId, null);
            return;
        }
        final TcpSocketManager.Key key = new TcpSocketManager.Key(appId, socketId);
        enqueueOrdered("connectTCPSocket", key, new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                H5Log.d(TAG, "connectTCPSocket run");
                // The lookup runs inside the queued task, so if a close for the same key was
                // queued earlier and removed the wrapper, this reports 60000.
                TcpSocketWrapper wrapper = TcpSocketManager.getInstance().getSocket(key);
                if (wrapper == null) {
                    sendErrorEvent(60000, "no matching socket", socketId, null);
                    return;
                }
                Socket socket = wrapper.socket;
                // The first connect on a wrapper asks it to create its Socket and then reads
                // wrapper.socket again; an existing socket that is already closed is not recreated
                // but rejected just below with 60104.
                if (socket == null) {
                    wrapper.createSocket();
                    socket = wrapper.socket;
                }
                if (socket.isClosed()) {
                    sendErrorEvent(60104, "socket closed", socketId, null);
                    return;
                }
                if (!socket.isConnected()) {
                    // The connected check is repeated under the wrapper's lock so that two tasks
                    // reaching this point for one wrapper make a single connect call; the other
                    // sees isConnected true and goes on to answer SUCCESS.
                    synchronized (wrapper) {
                        if (!socket.isConnected()) {
                            try {
                                socket.connect(new InetSocketAddress(address, port), timeout);
                                H5Log.d(TAG, "connected to " + address + ":" + port + ", localPort=" + socket.getLocalPort());
                                // onConnected runs before the connect event is sent, and the event
                                // carries the local port, not the remote one: connecting to some
                                // host on 8080 reports the local port the system picked.
                                wrapper.onConnected();
                                JSONObject data = new JSONObject();
                                data.put(KEY_SOCKET_ID, socketId);
                                data.put(KEY_PORT, socket.getLocalPort());
                                sendToWeb(EVENT_TCP_SOCKET_CONNECT, data, null);
                            } catch (Exception e) {
                                // A failed connect sends 60200, closes the wrapper and returns, so
                                // the callback gets no answer on this path; an error from the
                                // close itself is only logged.
                                sendErrorEvent(60200, "fail connect to " + address + ":" + port, socketId, e);
                                try {
                                    wrapper.close();
                                } catch (Throwable e2) {
                                    H5Log.e(TAG, "fail close socket on " + e, e2);
                                }
                                return;
                            }
                        }
                    }
                } else {
                    // An already-connected socket is not treated as an error: it is logged and
                    // still answered with SUCCESS below.
                    H5Log.e(TAG, "already connected");
                }
                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
            }
        });
    }

    /**
     * Closes and unregisters the socket on the ordered executor, after the same app id and socket
     * id checks that connectTCPSocket makes.
     */
    @ActionFilter
    public void closeTCPSocket(@BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback callback, @BindingParam(value = KEY_SOCKET_ID) String socketId) {
        if (PatchProxy.proxy(new Object[]{apiContext, callback, socketId}, this, changeQuickRedirect, false, "closeTCPSocket(com.alibaba.ariver.engine.api.bridge.model.ApiContext,com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback,java.lang.String)", new Class[]{ApiContext.class, BridgeCallback.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        final String appId = apiContext.getAppId();
        if (TextUtils.isEmpty(appId)) {
            sendErrorEvent(3, "Invalid appId: " + appId, socketId, null);
            return;
        }
        if (TextUtils.isEmpty(socketId)) {
            sendErrorEvent(3, "Invalid socketId: " + socketId, socketId, null);
            return;
        }
        final TcpSocketManager.Key key = new TcpSocketManager.Key(appId, socketId);
        enqueueOrdered("closeTCPSocket", key, new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                H5Log.d(TAG, "closeTCPSocket run");
                // The wrapper leaves the manager before any further check, so even when the socket
                // was never created (code 3) or closing fails (60101), later actions with this key
                // find nothing and report 60000.
                TcpSocketWrapper socketWrapper = TcpSocketManager.getInstance().removeSocket(key);
                if (socketWrapper == null) {
                    sendErrorEvent(60000, "no matching socket", socketId, null);
                    return;
                }
                Socket socket = socketWrapper.socket;
                if (socket == null) {
                    sendErrorEvent(3, "socket not created", socketId, null);
                    return;
                }
                // Closing an already-closed socket answers SUCCESS but sends no TCPSocketClose
                // event.
                if (socket.isClosed()) {
                    H5Log.d(TAG, "already closed");
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                    return;
                }
                try {
                    // The Socket is closed directly rather than through the wrapper, and the close
                    // event goes out only after close() returns normally.
                    socket.close();
                    JSONObject data = new JSONObject();
                    data.put(KEY_SOCKET_ID, socketId);
                    sendToWeb(EVENT_TCP_SOCKET_CLOSE, data, null);
                } catch (IOException e) {
                    sendErrorEvent(60101, "fail close socket", socketId, e);
                    return;
                }
                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
            }
        });
    }

    /**
     * Writes one message to a connected socket on the ordered executor. A String message is sent
     * whole as the bytes from String.getBytes(), in the platform default charset, and any offset
     * or length is ignored. A byte[] message is sent as a slice when both offset and length are
     * given, and whole otherwise.
     */
    @ActionFilter
    public void sendTCPMessage(@BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback callback, @BindingParam(value = KEY_SOCKET_ID) String socketId, @BindingParam(value = KEY_LENGTH) final Integer length, @BindingParam(value = KEY_OFFSET) final Integer offset, @BindingParam(value = KEY_MESSAGE) final Object message) {
        if (PatchProxy.proxy(new Object[]{apiContext, callback, socketId, length, offset, message}, this, changeQuickRedirect, false, "sendTCPMessage(com.alibaba.ariver.engine.api.bridge.model.ApiContext,com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback,java.lang.String,java.lang.Integer,java.lang.Integer,java.lang.Object)", new Class[]{ApiContext.class, BridgeCallback.class, String.class, Integer.class, Integer.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        final String appId = apiContext.getAppId();
        if (TextUtils.isEmpty(appId)) {
            sendErrorEvent(3, "Invalid appId: " + appId, socketId, null);
            return;
        }
        if (TextUtils.isEmpty(socketId)) {
            sendErrorEvent(3, "Invalid socketId: " + socketId, socketId, null);
            return;
        }
        final TcpSocketManager.Key key = new TcpSocketManager.Key(appId, socketId);
        enqueueOrdered("sendTCPMessage", key, new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "run()", new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                H5Log.d(TAG, "sendTCPMessage run");
                TcpSocketWrapper socketWrapper = TcpSocketManager.getInstance().getSocket(key);
                if (socketWrapper == null) {
                    sendErrorEvent(60000, "no matching socket", socketId, null);
                    return;
                }
                Socket socket = socketWrapper.socket;
                // A wrapper whose socket was never created, or was created but not connected, is
                // rejected with 60201.
                if (socket == null || !socket.isConnected()) {
                    sendErrorEvent(60201, "not connected", socketId, null);
                    return;
                }
                byte[] bytes;
                Integer start = offset;
                Integer len = length;
                if (message instanceof String) {
                    bytes = ((String) message).getBytes();
                    start = 0;
                    len = bytes.length;
                } else if (message instanceof byte[]) {
                    bytes = (byte[]) message;
                    // A slice is used only when both values are present, and it must lie inside
                    // the array. For example, offset 2 with length 3 on a 4-byte array gives 2+3=5
                    // > 4 and is rejected with code 2, while offset 1 with length 3 sends bytes 1
                    // to 3.
                    if (start != null && len != null) {
                        if (start < 0 || len < 0 || start + len > bytes.length) {
                            sendErrorEvent(2, "Invalid offset or length: offset=" + start + ", length=" + len + ", byte[].length=" + bytes.length, socketId, null);
                            return;
                        }
                    } else {
                        // if offset or length is not specified, then we regard the whole buffer are valid data
                        start = 0;
                        len = bytes.length;
                    }
                } else {
                    // Any other type, including a null message, is rejected with code 2.
                    sendErrorEvent(2, "Invalid message type: " + message, socketId, null);
                    return;
                }
                // An empty string, an empty array or an explicit length of 0 all end here, before
                // the output stream is touched.
                if (len == 0) {
                    sendErrorEvent(2, "No data to send", socketId, null);
                    return;
                }
                // The hex dump covers exactly the slice about to be written, not the whole array.
                H5Log.d(TAG, "sendTCPMessage, HexString=" + ByteHexUtils.toHexString(bytes, start, len));
                try {
                    OutputStream os = socket.getOutputStream();
                    // Each message is flushed right after it is written; an exception from
                    // getOutputStream, write or flush sends 60105 and no SUCCESS.
                    os.write(bytes, start, len);
                    os.flush();
                    H5Log.d(TAG, "send succeed");
                } catch (Throwable e) {
                    sendErrorEvent(60105, "send failed", socketId, e);
                    return;
                }
                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
            }
        });
    }

    @Override
    public void onInitialized() {

    }

    /**
     * Closes the sockets the current app left open. It needs mCurrentApp from setNode: with no app
     * id, or with an empty registry, it does nothing.
     */
    @Override
    public void onFinalized() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "onFinalized()", new Class[0], Void.TYPE).isSupported) {
            return;
        }
        H5Log.d(TAG, "onFinalized");
        Map<TcpSocketManager.Key, TcpSocketWrapper> sockets = TcpSocketManager.getInstance().getAllSockets();
        App currentApp = mCurrentApp;
        String appId = currentApp == null ? null : currentApp.getAppId();
        if (sockets.isEmpty() || TextUtils.isEmpty(appId)) {
            return;
        }
        // 检测是否还有未关闭的连接
        Iterator<Map.Entry<TcpSocketManager.Key, TcpSocketWrapper>> iterator = new ArrayList<Map.Entry<TcpSocketManager.Key, TcpSocketWrapper>>(sockets.entrySet()).iterator();
        // The loop walks a list copy of the entries, so removeSocket can change the manager's map
        // while the loop runs.
        while (iterator.hasNext()) {
            Map.Entry<TcpSocketManager.Key, TcpSocketWrapper> next = iterator.next();
            TcpSocketManager.Key key = next.getKey();
            // An entry belongs to this app when its key equals a key rebuilt from the current app
            // id and the entry's own socket id; entries that fail this test are skipped and stay
            // open.
            if (!new TcpSocketManager.Key(appId, key.socketId).equals(key)) {
                continue;
            }
            H5Log.e(TAG, "leaked unclosed socket: " + next);
            // The entry is unregistered before closing, so it leaves the manager even if the close
            // throws.
            TcpSocketManager.getInstance().removeSocket(key);
            TcpSocketWrapper wrapper = next.getValue();
            try {
                wrapper.close();
            } catch (Throwable t) {
                H5Log.e(TAG, "fail close socket: " + wrapper, t);
            }
        }
    }

    /**
     * Returns null here instead of a Permission object.
     */
    @Override
    public Permission permit() {
        return null;
    }

    /**
     * The App this extension is attached to, set only by setNode. sendToWeb and onFinalized both
     * read it: until it is set, events are dropped and finalization does nothing.
     */
    private App mCurrentApp;

    @Override
    public void setNode(WeakReference<App> app) {
        if (PatchProxy.proxy(new Object[]{app}, this, changeQuickRedirect, false, "setNode(java.lang.ref.WeakReference)", new Class[]{WeakReference.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null reference, or one whose App was already cleared, leaves any App stored earlier in
        // place.
        if (app == null) {
            return;
        }
        App ar = app.get();
        if (ar == null) {
            return;
        }
        mCurrentApp = ar;
    }

    @Override
    public Class<App> getNodeType() {
        return App.class;
    }

    /**
     * Pushes an event to the render of the current app's active page, wrapping the payload under a
     * "data" key. For example, a connect event for socketId "s1" on local port 50123 goes out as
     * {"data":{"socketId":"s1","port":50123}}. With no app, null data or no active page, the event
     * is logged and dropped.
     */
    @Override
    public void sendToWeb(@NonNull String event, @Nullable JSONObject data, @Nullable SendToWorkerCallback callback) {
        if (PatchProxy.proxy(new Object[]{event, data, callback}, this, changeQuickRedirect, false, "sendToWeb(java.lang.String,com.alibaba.fastjson.JSONObject,com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback)", new Class[]{String.class, JSONObject.class, SendToWorkerCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        App currentApp = mCurrentApp;
        if (currentApp == null || data == null) {
            H5Log.e(TAG, "fail send to web: " + currentApp);
            return;
        }
        Page page = currentApp.getActivePage();
        if (page == null) {
            H5Log.e(TAG, "fail send to web, no active page");
            return;
        }

        JSONObject data0 = new JSONObject();
        data0.put(KEY_DATA, data);
        if (DEBUG) {
            String sdata;
            // Serialisation here only feeds the log line; a failure is caught so that the event is
            // still sent.
            try {
                sdata = data.toJSONString();
            } catch (Throwable t) {
                sdata = "<fail to json>";
                H5Log.w(TAG, "fail to json: " + t);
            }
            H5Log.d(TAG, "sendToRender: " + event + ": " + sdata);
        }
        EngineUtils.sendPushWorkMessage(page.getRender(), event, data0, callback);
    }

    /**
     * Sends a TCPSocketError event with socketId, error code and message; when a Throwable is
     * given, ": " and its string form are appended to the message. Codes used in this class: 2 bad
     * argument, 3 bad id or missing socket, 60000 no wrapper, 60101 close failed, 60104 socket
     * closed, 60105 send failed, 60200 connect failed, 60201 not connected. Because it goes
     * through sendToWeb, the event is dropped when no App is set.
     */
    @Override
    public void sendErrorEvent(int code, String message, String socketId, @Nullable Throwable t) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), message, socketId, t}, this, changeQuickRedirect, false, "sendErrorEvent(int,java.lang.String,java.lang.String,java.lang.Throwable)", new Class[]{Integer.TYPE, String.class, String.class, Throwable.class}, Void.TYPE).isSupported) {
            return;
        }
        H5Log.e(TAG, "ErrorEvent: socketId=" + socketId + ", code=" + code + ", msg=" + message, t);
        JSONObject object = new JSONObject();
        object.put(KEY_SOCKET_ID, socketId);
        object.put(KEY_ERROR_CODE, code);
        object.put(KEY_ERROR_MESSAGE, t == null ? message : message + ": " + t);
        sendToWeb(EVENT_TCP_SOCKET_ERROR, object, null);
    }

    /**
     * Submits the task under the tag from key.getTag(), so every action for one socket key shares
     * that tag. The executor is taken from the framework's TaskScheduleService on first use and
     * reused for later calls; funName only appears in the log.
     */
    private void enqueueOrdered(String funName, @NonNull TcpSocketManager.Key key, Runnable r) {
        if (PatchProxy.proxy(new Object[]{funName, key, r}, this, changeQuickRedirect, false, "enqueueOrdered(java.lang.String,com.alipay.mobile.aompdevice.socket.tcp.TcpSocketManager$Key,java.lang.Runnable)", new Class[]{String.class, TcpSocketManager.Key.class, Runnable.class}, Void.TYPE).isSupported) {
            return;
        }
        H5Log.d(TAG, "enqueueOrdered() called with: tag = [" + funName + "], key = [" + key + "]");
        String tag = key.getTag();
        if (mOrderedExecutor == null) {
            TaskScheduleService taskScheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
            mOrderedExecutor = taskScheduleService.acquireOrderedExecutor();
        }
        mOrderedExecutor.submit(tag, r);
    }

    /**
     * Both ends are inclusive: 0 and 65535 pass, while -1 and 65536 fail.
     */
    private static boolean checkPortRange(int port) {
        return port >= 0 && port <= 65535;
    }

    // ----------- H5回调web的事件名 -------------


    private static final String EVENT_TCP_SOCKET_CONNECT = "TCPSocketConnect";
    /**
     * Sent only after a successful socket.close() in closeTCPSocket, with socketId as its sole
     * field.
     */
    private static final String EVENT_TCP_SOCKET_CLOSE = "TCPSocketClose";
    /**
     * The single event name used by sendErrorEvent for every error code.
     */
    private static final String EVENT_TCP_SOCKET_ERROR = "TCPSocketError";
    /**
     * Package-visible, unlike the other event names; this class itself never sends it.
     */
    static final String EVENT_TCP_SOCKET_MESSAGE = "TCPSocketMessage";
}
