// Stand-in for the UDP plugin's socket: a DatagramSocket made when it is first bound (or first sends), with the
// listener that receives on it.
package com.alipay.mobile.aompdevice.socket.udp;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;

public class UdpSocket {
    public final String key;
    public final CreateOptions options;
    public volatile DatagramSocket socket;
    public volatile UdpSocketListener listener;

    public static class CreateOptions {
        public final boolean multicast;
        public final boolean broadcast;
        public final boolean bindToWifi;

        public CreateOptions(boolean multicast, boolean broadcast, boolean bindToWifi) {
            this.multicast = multicast;
            this.broadcast = broadcast;
            this.bindToWifi = bindToWifi;
        }
    }

    public UdpSocket(String key, CreateOptions options) {
        this.key = key;
        this.options = options;
    }

    public synchronized void bind(int port) throws IOException {
        DatagramSocket s = options.multicast ? new MulticastSocket(null) : new DatagramSocket(null);
        s.setReuseAddress(true);
        s.setBroadcast(options.broadcast);
        s.bind(new InetSocketAddress(port));
        socket = s;
    }

    public synchronized void close() {
        if (listener != null) {
            listener.close();
            listener = null;
        }
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    public String toString() {
        return "UdpSocket{" + key + ", " + socket + "}";
    }
}
