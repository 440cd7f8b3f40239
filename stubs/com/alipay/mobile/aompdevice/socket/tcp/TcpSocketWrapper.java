// Stand-in for the TCP plugin's socket: a java.net.Socket; once connected a reader thread sends each chunk it
// receives to the page, and the close to the page when the peer or the app ends it.
package com.alipay.mobile.aompdevice.socket.tcp;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.aompdevice.socket.SocketEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;

public class TcpSocketWrapper {
    public final String socketId;
    public final BindOptions options;
    public volatile Socket socket;
    private final SocketEventListener listener;
    private Thread reader;

    public static class BindOptions {
        public final boolean bindToWifi;

        public BindOptions(boolean bindToWifi) {
            this.bindToWifi = bindToWifi;
        }
    }

    public TcpSocketWrapper(String socketId, BindOptions options, Socket socket, SocketEventListener listener) {
        this.socketId = socketId;
        this.options = options;
        this.socket = socket;
        this.listener = listener;
    }

    public synchronized void createSocket() {
        if (socket == null) {
            socket = new Socket();
        }
    }

    public synchronized void onConnected() {
        if (reader != null) {
            return;
        }
        final Socket s = socket;
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[4096];
                try {
                    InputStream in = s.getInputStream();
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        JSONObject data = new JSONObject();
                        data.put(TCPSocketBridgeExtension.KEY_SOCKET_ID, socketId);
                        data.put(TCPSocketBridgeExtension.KEY_MESSAGE, Arrays.copyOf(buf, n));
                        listener.sendToWeb(TCPSocketBridgeExtension.EVENT_TCP_SOCKET_MESSAGE, data, null);
                    }
                } catch (IOException e) {
                    if (!s.isClosed()) {
                        listener.sendErrorEvent(60106, "receive failed", socketId, e);
                    }
                }
            }
        }, "tcp-" + socketId);
        reader.setDaemon(true);
        reader.start();
    }

    public synchronized void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public String toString() {
        return "TcpSocketWrapper{" + socketId + ", " + socket + "}";
    }
}
