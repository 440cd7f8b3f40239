// Stand-in for the network diagnosis SDK's MtrConfig: a route trace (ICMP, UDP or both) to a host.
package com.alibaba.netspeed.network;

public class MtrConfig extends DetectConfig {
    public int maxTtl;
    public int maxPaths;
    public String protocol = "all";

    public MtrConfig(String taskId, String domain, int maxTtl, int maxPaths, int maxTimes, int timeout, DetectCallback callback, Object context) {
        super(taskId, domain, maxTimes, timeout, callback, context);
        this.maxTtl = maxTtl;
        this.maxPaths = maxPaths;
    }
}
