// Stand-in for the TCP plugin's socket registry: the sockets of each mini app by socket id.
package com.alipay.mobile.aompdevice.socket.tcp;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class TcpSocketManager {
    private static final TcpSocketManager INSTANCE = new TcpSocketManager();
    private final Map<Key, TcpSocketWrapper> sockets = new ConcurrentHashMap<>();

    public static TcpSocketManager getInstance() {
        return INSTANCE;
    }

    public void putSocket(Key key, TcpSocketWrapper socket) {
        sockets.put(key, socket);
    }

    public TcpSocketWrapper getSocket(Key key) {
        return sockets.get(key);
    }

    public TcpSocketWrapper removeSocket(Key key) {
        return sockets.remove(key);
    }

    /** A copy: the caller may close the sockets while walking it. */
    public Map<Key, TcpSocketWrapper> getAllSockets() {
        return new HashMap<>(sockets);
    }

    public static final class Key {
        public final String appId;
        public final String socketId;

        public Key(String appId, String socketId) {
            this.appId = appId;
            this.socketId = socketId;
        }

        /** Operations on one socket are queued in order under this tag. */
        public String getTag() {
            return "tcp_" + appId + "_" + socketId;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Key)) {
                return false;
            }
            Key k = (Key) o;
            return Objects.equals(appId, k.appId) && Objects.equals(socketId, k.socketId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(appId, socketId);
        }

        @Override
        public String toString() {
            return appId + "/" + socketId;
        }
    }
}
