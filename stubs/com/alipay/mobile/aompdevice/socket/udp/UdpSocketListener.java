// Stand-in for the UDP plugin's receiver: a thread that sends each datagram on the socket to the page, with the
// sender's address and port.
package com.alipay.mobile.aompdevice.socket.udp;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.aompdevice.socket.SocketEventListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;

public class UdpSocketListener {
    private final SocketEventListener events;
    private final UdpSocket socket;
    private final boolean broadcast;
    private final String tag;
    private volatile boolean closed;
    private Thread thread;

    public UdpSocketListener(SocketEventListener events, UdpSocket socket, boolean broadcast, String tag) {
        this.events = events;
        this.socket = socket;
        this.broadcast = broadcast;
        this.tag = tag;
    }

    public synchronized void start() {
        if (thread != null) {
            return;
        }
        final DatagramSocket s = socket.socket;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[65507];
                while (!closed && !s.isClosed()) {
                    DatagramPacket p = new DatagramPacket(buf, buf.length);
                    try {
                        s.receive(p);
                    } catch (IOException e) {
                        if (!closed && !s.isClosed()) {
                            events.sendErrorEvent(60106, "receive failed", socket.key, e);
                        }
                        return;
                    }
                    JSONObject data = new JSONObject();
                    data.put(UDPSocketBridgeExtension.KEY_SOCKET_ID, socket.key);
                    data.put(UDPSocketBridgeExtension.KEY_ADDRESS, p.getAddress().getHostAddress());
                    data.put(UDPSocketBridgeExtension.KEY_PORT, p.getPort());
                    data.put(UDPSocketBridgeExtension.KEY_SIZE, p.getLength());
                    data.put(UDPSocketBridgeExtension.KEY_MESSAGE, Arrays.copyOfRange(p.getData(), p.getOffset(), p.getOffset() + p.getLength()));
                    events.sendToWeb(UDPSocketBridgeExtension.EVENT_UDP_SOCKET_MESSAGE, data, null);
                }
            }
        }, "udp-" + socket.key);
        thread.setDaemon(true);
        thread.start();
    }

    public void close() {
        closed = true;
    }
}
