// Stand-in for the network diagnosis SDK's PingConfig: an ICMP ping of a host, with packet size.
package com.alibaba.netspeed.network;

public class PingConfig extends DetectConfig {
    private int size = 64;

    public PingConfig(String taskId, String domain, int maxTimes, int timeout, DetectCallback callback, Object context) {
        super(taskId, domain, maxTimes, timeout, callback, context);
    }

    public PingConfig(String taskId, String domain, int size, int maxTimes, int timeout, DetectCallback callback, Object context) {
        super(taskId, domain, maxTimes, timeout, callback, context);
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
