// Stand-in for the network diagnosis SDK's UdpDetectConfig: UDP packets with a payload to a host and port.
package com.alibaba.netspeed.network;

public class UdpDetectConfig extends DetectConfig {
    public int port;
    public String payload;
    public String exType;

    public UdpDetectConfig(String taskId, String domain, int port, String payload, int maxTimes, int timeout, DetectCallback callback, Object context) {
        super(taskId, domain, maxTimes, timeout, callback, context);
        this.port = port;
        this.payload = payload;
    }
}
