// Stand-in for the network diagnosis SDK's HttpConfig: an HTTP request to a URL, optionally to a fixed IP.
package com.alibaba.netspeed.network;

public class HttpConfig extends DetectConfig {
    public String url;
    public String ip;
    public HttpCredential httpCredential;
    public String key;
    public String connectionType;
    public boolean downloadHeaderOnly;
    public long downloadBytesLimit = 64 * 1024;

    public HttpConfig(String taskId, String url, DetectCallback callback, Object context) {
        this(taskId, url, null, callback, context);
    }

    public HttpConfig(String taskId, String url, String ip, DetectCallback callback, Object context) {
        super(taskId, url, 1, 0, callback, context);
        this.url = url;
        this.ip = ip;
    }
}
