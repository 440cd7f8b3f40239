// Stand-in for the network diagnosis SDK's HttpEventListener: times an HTTP probe's phases and reports them to Diagnosis.notify when the call ends.
package com.alibaba.netspeed.network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpEventListener extends EventListener {
    private final HttpConfig config;
    private long callStart;
    private long dnsStart;
    private long dnsEnd;
    private long connectStart;
    private long connectEnd;
    private long responseStart;
    private int code = -1;
    private String remote;

    public HttpEventListener(HttpConfig config) {
        this.config = config;
    }

    @Override
    public void callStart(Call call) {
        callStart = System.currentTimeMillis();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        dnsStart = System.currentTimeMillis();
    }

    @Override
    public void dnsEnd(Call call, String domainName, java.util.List<java.net.InetAddress> list) {
        dnsEnd = System.currentTimeMillis();
    }

    @Override
    public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
        connectStart = System.currentTimeMillis();
        remote = address.getAddress() == null ? address.getHostString() : address.getAddress().getHostAddress();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
        connectEnd = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        responseStart = System.currentTimeMillis();
        code = response.code();
    }

    @Override
    public void callEnd(Call call) {
        report(null);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        report(ioe);
    }

    private void report(IOException error) {
        long end = System.currentTimeMillis();
        try {
            JSONObject o = new JSONObject();
            o.put("method", "http");
            o.put("url", config.url);
            o.put("ip", remote == null ? "" : remote);
            o.put("code", code);
            o.put("dnsTime", dnsStart == 0 ? 0 : dnsEnd - dnsStart);
            o.put("connectTime", connectStart == 0 ? 0 : connectEnd - connectStart);
            o.put("firstByteTime", responseStart == 0 ? 0 : responseStart - callStart);
            o.put("allTime", end - callStart);
            if (error != null) {
                o.put("errCode", -1);
                o.put("errMsg", String.valueOf(error.getMessage()));
            }
            Diagnosis.notify(config.taskId, config.key, o.toString());
        } catch (Exception ignored) {
        }
    }
}
