// Stand-in for the network diagnosis SDK's DnsConfig: a lookup of a name at a name server, of record type A or AAAA.
package com.alibaba.netspeed.network;

public class DnsConfig extends DetectConfig {
    public String server;
    public String type;

    public DnsConfig(String taskId, String server, String domain, String type, int timeout, DetectCallback callback, Object context) {
        super(taskId, domain, 1, timeout, callback, context);
        this.server = server;
        this.type = type;
    }
}
