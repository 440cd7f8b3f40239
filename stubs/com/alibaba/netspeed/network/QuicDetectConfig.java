// Stand-in for the network diagnosis SDK's QuicDetectConfig: a QUIC handshake probe, sent as UDP.
package com.alibaba.netspeed.network;

public class QuicDetectConfig extends UdpDetectConfig {
    public QuicDetectConfig(String taskId, String domain, int port, int maxTimes, int timeout, DetectCallback callback, Object context) {
        super(taskId, domain, port, "", maxTimes, timeout, callback, context);
        this.exType = "quic";
    }
}
