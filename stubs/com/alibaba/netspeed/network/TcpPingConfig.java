// Stand-in for the network diagnosis SDK's TcpPingConfig: TCP connects to a host and port.
package com.alibaba.netspeed.network;

public class TcpPingConfig extends DetectConfig {
    public int port;

    public TcpPingConfig(String taskId, String domain, int port, int maxTimes, int timeout, DetectCallback callback, Object context) {
        super(taskId, domain, maxTimes, timeout, callback, context);
        this.port = port;
    }
}
