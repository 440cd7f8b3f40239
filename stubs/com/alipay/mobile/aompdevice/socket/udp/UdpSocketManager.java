// Stand-in for the UDP plugin's socket registry: the sockets of each mini app by socket id.
package com.alipay.mobile.aompdevice.socket.udp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class UdpSocketManager {
    private static final UdpSocketManager INSTANCE = new UdpSocketManager();
    private final Map<Key, UdpSocket> sockets = new ConcurrentHashMap<>();

    public static UdpSocketManager getInstance() {
        return INSTANCE;
    }

    public UdpSocket create(Key key, UdpSocket.CreateOptions options) {
        UdpSocket s = new UdpSocket(key.socketId, options);
        sockets.put(key, s);
        return s;
    }

    public UdpSocket getSocket(Key key) {
        return sockets.get(key);
    }

    public UdpSocket removeSocket(Key key) {
        return sockets.remove(key);
    }

    public List<UdpSocket> getSocketsByAppId(String appId) {
        List<UdpSocket> out = new ArrayList<>();
        for (Map.Entry<Key, UdpSocket> e : sockets.entrySet()) {
            if (Objects.equals(e.getKey().appId, appId)) {
                out.add(e.getValue());
            }
        }
        return out;
    }

    public Map<Key, UdpSocket> getAllSockets() {
        return new HashMap<>(sockets);
    }

    public static final class Key {
        public final String appId;
        public final String socketId;

        public Key(String appId, String socketId) {
            this.appId = appId;
            this.socketId = socketId;
        }

        public String getQueueName() {
            return "udp_" + appId + "_" + socketId;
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
