/*
 * Exposes UDP sockets to mini-app bridge calls for create, bind, send and close, and reports
 * results back to the app's active page. Sockets live in the shared UdpSocketManager under a key
 * built from the app id and the socket id, so the same socket id in two apps names two sockets.
 * Bind, send and close are queued as runnables on an ordered executor queue named after that key,
 * so calls for one socket run in the order they arrive. Creation runs at once and answers through
 * its callback, while the queued calls report failures as UDPSocketError events through sendToWeb.
 * App destroy and finalization close sockets the app left open.
 */
package com.alipay.mobile.aompdevice.socket.udp;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppDestroyPoint;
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
import com.alipay.mobile.aompdevice.socket.ByteHexUtils;
import com.alipay.mobile.aompdevice.socket.SocketEventListener;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.OrderedExecutor;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.nebula.util.H5Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Simple implementation of UDPSocket
 */
@Keep
public class UDPSocketBridgeExtension implements AppDestroyPoint, BridgeExtension, NodeAware<App>, SocketEventListener {

    /**
     * Gates the extra debug logging; every check reads this constant, so setting it to false turns
     * those log calls off.
     */
    static final boolean DEBUG = true;

    private static final String TAG = "UDPSocketBridgeExtension#";

    /**
     * Event names pushed to the page through sendToWeb; the listening and message names are not
     * private, so other classes in the package can use them.
     */
    static final String EVENT_UDP_SOCKET_LISTENING = "UDPSocketListening";

    static final String EVENT_UDP_SOCKET_MESSAGE = "UDPSocketMessage";

    private static final String EVENT_UDP_SOCKET_CLOSE = "UDPSocketClose";

    private static final String EVENT_UDP_SOCKET_ERROR = "UDPSocketError";

    /**
     * Parameter names read from the incoming bridge call.
     */
    private static final String KEY_MULTICAST = "multicast";
    private static final String KEY_BROADCAST = "broadcast";
    private static final String KEY_BIND_TO_WIFI = "bindToWifi";
    private static final String KEY_TAG = "tag";

    /**
     * socketId
     */
    static final String KEY_SOCKET_ID = "socketId";

    /**
     * Used both as an incoming parameter name and as a field of the JSON sent back to the page.
     */
    static final String KEY_PORT = "port";

    static final String KEY_ADDRESS = "address";
    static final String KEY_ADDRESS_FAMILY = "family";

    private static final String KEY_DATA = "data";

    /**
     * Field names of the UDPSocketError payload built in sendErrorEvent.
     */
    static final String KEY_ERROR_CODE = "error";
    static final String KEY_ERROR_MESSAGE = "errorMessage";

    static final String KEY_MESSAGE = "message";

    static final String KEY_SIZE = "size";
    /**
     * Offset and length select a slice of a byte[] message in sendUDPMessage.
     */
    static final String KEY_OFFSET = "offset";
    static final String KEY_LENGTH = "length";

    /**
     * Set by setNode and null until then; sendToWeb drops every event while it is null, and
     * onFinalized uses it to pick the sockets to close.
     */
    private App mCurrentApp;

    /**
     * Acquired lazily on the first enqueueOrdered call and then reused for all later calls on this
     * extension.
     */
    private OrderedExecutor mOrderedExecutor;

    /**
     * Registers a socket entry in the manager and replies through the callback: code 3 for an
     * empty appId or socketId, UNKNOWN_ERROR if creation throws, SUCCESS otherwise. Unlike the
     * other socket calls it is not queued, so it runs before any bind or send that is queued after
     * it.
     */
    @ActionFilter
    public void createUDPSocket(
            @BindingApiContext ApiContext apiContext,
            @BindingCallback BridgeCallback callback,
            @BindingParam(KEY_SOCKET_ID) String socketId,
            @BindingParam(KEY_MULTICAST) boolean multicast,
            @BindingParam(KEY_BROADCAST) boolean broadcast,
            @BindingParam(KEY_BIND_TO_WIFI) boolean bindToWifi
            ) {
        if (DEBUG) {
            H5Log.d(TAG, "createUDPSocket() called with: socketId = [" + socketId + "], multicast = [" + multicast + "], broadcast = [" + broadcast + "], bindToWifi = [" + bindToWifi + "]");
        }
        String appId = apiContext.getAppId();
        if (TextUtils.isEmpty(appId)) {
            callback.sendBridgeResponse(BridgeResponse.newError(3, "Invalid appId: " + appId));
            return;
        }
        if (TextUtils.isEmpty(socketId)) {
            callback.sendBridgeResponse(BridgeResponse.newError(3, "Invalid socketId: " + socketId));
            return;
        }

        try {
            UdpSocket.CreateOptions options = new UdpSocket.CreateOptions(multicast, broadcast, bindToWifi);
            UdpSocketManager.Key key = new UdpSocketManager.Key(appId, socketId);
            UdpSocketManager.getInstance().create(key, options);

            if (DEBUG) H5Log.d(TAG, "createUDPSocket succeed");
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
        } catch (Throwable e) {
            H5Log.e(TAG, "fail create socket", e);
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
        }
    }

    /**
     * Binds the socket to a port and starts a UdpSocketListener on it, then replies with the
     * socketId and the real local port. Port defaults to 0 when the parameter is absent.
     * Validation failures go out as error events and leave the callback unanswered.
     */
    @ActionFilter
    public void bindUDPSocket(@BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback callback,
                              @BindingParam(KEY_SOCKET_ID) String socketId,
                              @BindingParam(value = KEY_PORT, intDefault = 0) int port,
                              @BindingParam(KEY_BROADCAST) boolean broadcast,
                              @Nullable @BindingParam(KEY_TAG) String tag
                              ) {
        H5Log.d(TAG, "bindUDPSocket() called with: apiContext = [" + apiContext + "], socketId = [" + socketId + "], port = [" + port + "], broadcast = [" + broadcast + "], tag = [" + tag + "]");
        String appId = apiContext.getAppId();
        if (TextUtils.isEmpty(appId)) {
            sendErrorEvent(3, "Invalid appId", socketId, null);
            return;
        }
        if (TextUtils.isEmpty(socketId)) {
            sendErrorEvent(3, "Invalid socketId: " + socketId, socketId, null);
            return;
        }
        // Range check only; port 0 passes and leaves the choice of port to the bind.
        if (!checkPortRange(port)) {
            sendErrorEvent(2, "Port out of range: " + port, socketId, null);
            return;
        }
        final UdpSocketManager.Key key = new UdpSocketManager.Key(appId, socketId);

        // Runs on the queue for this key, after any earlier bind, send or close for the same
        // socket.
        enqueueOrdered("bindUDPSocket", key, new Runnable() {
            @Override
            public void run() {
                H5Log.d(TAG, "bindUDPSocket run");
                UdpSocket socket = UdpSocketManager.getInstance().getSocket(key);
                if (socket == null) {
                    sendErrorEvent(60000, "no matching socket", socketId, null);
                    return;
                }

                // Locking the socket makes the state check, the bind and the listener swap one
                // step for any code that locks the same object.
                synchronized (socket) {
                    // With no underlying socket yet, bind opens it on the requested port.
                    if (socket.socket == null) { // not created
                        try {
                            socket.bind(port);
                        } catch (IOException e) {
                            sendErrorEvent(60100, "fail create socket", socket.key, e);
                            return;
                        }
                    } else {
                        // A socket opened earlier, for example by the automatic bind in
                        // sendUDPMessage, keeps its port. If it sits on 50000, a request for 8000
                        // fails with 60102, while 0 or 50000 continues.
                        if (port != 0 && port != socket.socket.getLocalPort()) {
                            sendErrorEvent(60102, "socket already created, can only bound to port " + socket.socket.getLocalPort() + ", pass 0 as port number", socket.key, null);
                            return;
                        }
                        // A bound socket that already has a listener means bind was already done,
                        // so the request is rejected rather than starting a second listener.
                        if (socket.socket.isBound() && socket.listener != null) { // duplicate call
                            sendErrorEvent(60103, "duplicate request, already bound to " + socket.socket.getLocalPort(), socket.key, null);
                            return;
                        }
                    }
                    // Any leftover listener is closed before being replaced, so only one listener
                    // stays attached to the socket.
                    if (socket.listener != null) {
                        H5Log.e(TAG, "unexpected listening server: " + socket);
                        socket.listener.close();
                    }
                    socket.listener = new UdpSocketListener(UDPSocketBridgeExtension.this, socket, broadcast, tag);
                }

                // Started after leaving the lock, using the listener stored just above.
                socket.listener.start();

                JSONObject resp = new JSONObject();
                resp.put(KEY_SOCKET_ID, socketId);
                resp.put(KEY_PORT, socket.socket.getLocalPort());
                callback.sendJSONResponse(resp); // 不能依赖sendToWeb，因为可能port为0，需要回传port
            }
        });
    }

    /**
     * Removes the socket from the manager before closing it, so later queued calls for the same
     * key find nothing and report 60000. Replies SUCCESS through the callback, or sends error
     * 60101 if close throws.
     */
    @ActionFilter
    public void closeUDPSocket(@BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback callback, @BindingParam(KEY_SOCKET_ID) String socketId) {
        if (DEBUG) {
            H5Log.d(TAG, "closeUDPSocket() called with: apiContext = [" + apiContext + "], socketId = [" + socketId + "]");
        }
        String appId = apiContext.getAppId();
        if (TextUtils.isEmpty(appId)) {
            sendErrorEvent(3, "Invalid appId", socketId, null);
            return;
        }
        if (TextUtils.isEmpty(socketId)) {
            sendErrorEvent(3, "Invalid socketId: " + socketId, socketId, null);
            return;
        }

        final UdpSocketManager.Key key = new UdpSocketManager.Key(appId, socketId);
        enqueueOrdered("closeUDPSocket", key, new Runnable() {
            @Override
            public void run() {
                if (DEBUG) {
                    H5Log.d(TAG, "closeUDPSocket run");
                }

                UdpSocket socket = UdpSocketManager.getInstance().removeSocket(key);
                if (socket == null) {
                    sendErrorEvent(60000, "no matching socket", socketId, null);
                    return;
                }
                try {
                    socket.close();
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                    if (DEBUG) H5Log.d(TAG, "socket closed: " + socketId);
                } catch (Throwable e) {
                    H5Log.e(TAG, "fail close socket: " + socket, e);
                    sendErrorEvent(60101, "close socket fail", socket.key, e);
                }
                // The UDPSocketClose event is sent whether or not close succeeded.
                if (mCurrentApp != null) {
                    JSONObject data = new JSONObject();
                    data.put(KEY_SOCKET_ID, socketId);
                    sendToWeb(EVENT_UDP_SOCKET_CLOSE, data, null);
                }
            }
        });
    }

    /**
     * Sends one datagram from the socket to address:port. The message may be a String or a byte[],
     * with an optional offset and length for a byte[]. The address is resolved on the calling
     * thread before the work is queued, and a failed lookup is reported with code 2.
     */
    @ActionFilter
    public void sendUDPMessage(@BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback callback,
                               @BindingParam(KEY_SOCKET_ID) String socketId,
                               @BindingParam(KEY_ADDRESS) String address,
                               @BindingParam(KEY_PORT) int port,
                               @BindingParam(KEY_LENGTH) Integer length,
                               @BindingParam(KEY_OFFSET) Integer offset,
                               @BindingParam(KEY_MESSAGE) Object message // String or byte[]
                               ) {
        H5Log.d(TAG, "sendUDPMessage() called with: socketId = [" + socketId + "], address = [" + address + "], port = [" + port + "], length = [" + length + "], offset = [" + offset + "], message = [" + message + "]");
        String appId = apiContext.getAppId();
        if (TextUtils.isEmpty(appId)) {
            sendErrorEvent(3, "Invalid appId", socketId, null);
            return;
        }
        if (TextUtils.isEmpty(socketId)) {
            sendErrorEvent(3, "Invalid socketId: " + socketId, socketId, null);
            return;
        }

        final InetAddress inetAddress;
        try {
            // A name may trigger a DNS lookup here; a null or empty address resolves to the
            // loopback address, as InetAddress.getByName defines.
            inetAddress = InetAddress.getByName(address);
        } catch (Throwable t) {
            sendErrorEvent(2, "Invalid address: " + address, socketId, t);
            return;
        }
        if (!checkPortRange(port)) {
            sendErrorEvent(2, "Port out of range: " + port, socketId, null);
            return;
        }

        final UdpSocketManager.Key key = new UdpSocketManager.Key(appId, socketId);
        enqueueOrdered("sendUDPMessage", key, new Runnable() {
            @Override
            public void run() {
                if (DEBUG) {
                    H5Log.d(TAG, "sendUDPMessage run");
                }

                byte[] data;
                UdpSocket socket = UdpSocketManager.getInstance().getSocket(key);
                if (socket == null) {
                    sendErrorEvent(60000, "no matching socket", socketId, null);
                    return;
                }

                int sendOffset = 0;
                int sendLength;
                // A String is encoded with the platform default charset and sent whole; offset and
                // length are ignored for it.
                if (message instanceof String) {
                    data = ((String) message).getBytes();
                    sendLength = data.length;
                } else if (message instanceof byte[]) {
                    data = (byte[]) message;
                    // The slice is used only when both offset and length are given. With a 10-byte
                    // array, offset 4 and length 6 ends at 10 and passes, while offset 4 and
                    // length 7 ends at 11 and is rejected.
                    if (length == null || offset == null) {
                        sendLength = data.length;
                    } else {
                        if (offset < 0 || length < 0 || offset + length > data.length) {
                            sendErrorEvent(2, "Invalid offset or length: offset=" + offset + ", length=" + length+ ", byte[].length=" + data.length, socketId, null);
                            return;
                        }
                        sendOffset = offset;
                        sendLength = length;
                    }
                } else {
                    sendErrorEvent(2, "Invalid message type: " + message, socketId, null);
                    return;
                }
                // An empty string, an empty array or a slice of length 0 is rejected with code 2
                // instead of sending an empty datagram.
                if (sendLength == 0) {
                    sendErrorEvent(2, "No data to send", socketId, null);
                    return;
                }

                // A socket that was never bound is opened on port 0 so sending works without
                // bindUDPSocket; this path creates no UdpSocketListener.
                if (socket.socket == null) {
                    try {
                        socket.bind(0);
                    } catch (IOException e) {
                        sendErrorEvent(60100, "Fail create socket: " + e, socketId, null);
                        return;
                    }
                }
                // Covers a socket closed by onAppDestroy or by another path that has not removed
                // it from the manager.
                if (socket.socket.isClosed()) {
                    sendErrorEvent(60104, "Socket closed", socketId, null);
                    return;
                }
                if (DEBUG) {
                    H5Log.d(TAG, "sendUDPMessage, HexString=" + ByteHexUtils.toHexString(data, sendOffset, sendLength));
                }
                final DatagramPacket packet;
                try {
                    // Only bytes sendOffset to sendOffset+sendLength-1 of data go into the packet;
                    // a send failure is reported as 60105.
                    packet = new DatagramPacket(data, sendOffset, sendLength, inetAddress, port);
                    socket.socket.send(packet);
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                    H5Log.d(TAG, "message sent to " + address +":" + port + " by socketId=" + socketId);
                } catch (Throwable e) {
                    H5Log.e(TAG, "fail send packet", e);
                    sendErrorEvent(60105, "fail send packet: " + e, socketId, e);
                }
            }
        });
    }

    @Override
    public void onInitialized() {}

    /**
     * Closes every socket the manager lists for the destroyed app id. A failure on one socket is
     * logged and the loop moves on to the rest.
     */
    @Override
    public void onAppDestroy(App app) {
        H5Log.d(TAG, "onAppDestroy: " + app);
        if (app == null) return;
        String appId = app.getAppId();
        if (TextUtils.isEmpty(appId)) return;

        List<UdpSocket> sockets = UdpSocketManager.getInstance().getSocketsByAppId(appId);
        if (!sockets.isEmpty()) {
            H5Log.e(TAG, "appId " + appId + " leaked unclosed udp socket: " + sockets.size());
            for (UdpSocket socket : sockets) {
                H5Log.e(TAG, "leaked socket: " + socket);
                try {
                    socket.close();
                } catch (Throwable e) {
                    H5Log.e(TAG, "fail close socket: " + socket, e);
                }
            }
        }
    }

    /**
     * Removes and closes the sockets that still belong to the current app. It does nothing if
     * setNode never stored an app or the manager holds no sockets.
     */
    @Override
    public void onFinalized() {
        H5Log.d(TAG, "onFinalized");
        Map<UdpSocketManager.Key, UdpSocket> socketMap = UdpSocketManager.getInstance().getAllSockets();
        String appId = mCurrentApp == null ? null : mCurrentApp.getAppId();
        if (socketMap.isEmpty() || TextUtils.isEmpty(appId)) return;
        // Iterates over a copy of the entries because removeSocket changes the manager's map
        // during the loop.
        for (Map.Entry<UdpSocketManager.Key, UdpSocket> entry : new ArrayList<>(socketMap.entrySet())) {
            // Rebuilds a key from the current app id and the entry's socket id, and skips the
            // entry unless that key equals the entry's own key.
            if (!new UdpSocketManager.Key(appId, entry.getKey().socketId).equals(entry.getKey())) continue;
            H5Log.e(TAG, "leaked unclosed socket: " + entry);
            UdpSocketManager.getInstance().removeSocket(entry.getKey());
            UdpSocket socket = entry.getValue();
            try {
                socket.close();
            } catch (Throwable t) {
                H5Log.e(TAG, "fail close socket: " + socket, t);
            }
        }
    }

    /**
     * A null reference or a cleared referent is ignored, so any app stored earlier is kept.
     */
    @Override
    public void setNode(WeakReference<App> weakReference) {
        if (weakReference == null) return;
        App app = weakReference.get();
        if (app == null) return;
        mCurrentApp = app;
    }

    @Override
    public Class<App> getNodeType() {
        return App.class;
    }

    /**
     * Needs an app, a non-null payload and an active page, and otherwise only logs. The payload is
     * wrapped under "data" and pushed to the active page's render as a worker message.
     */
    @Override
    public void sendToWeb(@NonNull String event, @Nullable JSONObject data, @Nullable SendToWorkerCallback callback) {
        if (mCurrentApp == null || data == null) {
            H5Log.e(TAG, "fail send to web: " + mCurrentApp);
            return;
        }
        Page page = mCurrentApp.getActivePage();
        if (page == null) {
            H5Log.e(TAG, "fail send to web, no active page");
            return;
        }
        JSONObject bridgeData = new JSONObject();
        bridgeData.put(KEY_DATA, data);
        String dataJSONStr;
        try {
            // The JSON string is built only for the log line; if serialization throws, a
            // placeholder is logged and the event is still sent.
            dataJSONStr = data.toJSONString();
        } catch (Throwable e) {
            H5Log.w(TAG, "fail to json: " + e);
            dataJSONStr = "<fail to json>";
        }
        H5Log.d(TAG, "sendToRender: " + event + ": " + dataJSONStr);

        EngineUtils.sendPushWorkMessage(page.getRender(), event, bridgeData, callback);
    }

    /**
     * Logs the error and pushes a UDPSocketError event with socketId, code and message. A
     * throwable's string form is appended, so a send failure shows as "fail send packet: ...: "
     * followed by the exception.
     */
    @Override
    public void sendErrorEvent(int errorCode, String errorMessage, String socketId, @Nullable Throwable throwable) {
        H5Log.e(TAG, "ErrorEvent: socketId=" + socketId + ", code=" + errorCode + ", msg=" + errorMessage, throwable);
        JSONObject data = new JSONObject();
        data.put(KEY_SOCKET_ID, socketId);
        data.put(KEY_ERROR_CODE, errorCode);
        data.put(KEY_ERROR_MESSAGE, throwable == null ? errorMessage : errorMessage + ": " + throwable);
        sendToWeb(EVENT_UDP_SOCKET_ERROR, data, null);
    }

    /**
     * Calls whose keys give the same queue name run one after another in submission order. The
     * executor comes from the framework's TaskScheduleService on first use.
     */
    private void enqueueOrdered(String what, @NonNull UdpSocketManager.Key key, Runnable runnable) {
        if (DEBUG) H5Log.d(TAG, "enqueueOrdered() called with: tag = [" + what + "], key = [" + key + "]");
        String queue = key.getQueueName();
        if (mOrderedExecutor == null) {
            TaskScheduleService taskScheduleService = (TaskScheduleService) LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
            mOrderedExecutor = taskScheduleService.acquireOrderedExecutor();
        }
        mOrderedExecutor.submit(queue, runnable);
    }

    /**
     * Accepts 0 through 65535; for example -1 and 65536 are both rejected.
     */
    private static boolean checkPortRange(int port) {
        return port >= 0 && port <= 65535;
    }

    @Override
    public Permission permit() {
        return null;
    }
}
