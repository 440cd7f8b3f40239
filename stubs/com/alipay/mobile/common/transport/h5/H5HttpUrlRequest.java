// Stand-in for the transport SDK's H5 HTTP request: address, method, headers, body and the flags the
// H5 network bundle sets (kept only).
package com.alipay.mobile.common.transport.h5;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.ArrayList;
import java.util.Map;

public class H5HttpUrlRequest {
    private final String url;
    private String requestMethod = "GET";
    private ArrayList<Header> headers = new ArrayList<>();
    private byte[] reqData;
    private Map<String, String> tags;
    private boolean useSystemH2;
    private boolean asyncMonitorLog;
    private boolean capture;
    private volatile boolean canceled;
    public int linkType;

    public H5HttpUrlRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String method) {
        requestMethod = method == null ? "GET" : method;
    }

    public ArrayList<Header> getHeaders() {
        return headers;
    }

    public void setHeaders(ArrayList<Header> headers) {
        this.headers = headers == null ? new ArrayList<>() : headers;
    }

    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    public byte[] getReqData() {
        return reqData;
    }

    public void setReqData(byte[] data) {
        reqData = data;
    }

    public Map<String, String> getTags() {
        return tags;
    }

    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }

    public boolean isUseSystemH2() {
        return useSystemH2;
    }

    public void setUseSystemH2(boolean useSystemH2) {
        this.useSystemH2 = useSystemH2;
    }

    public void setAsyncMonitorLog(boolean asyncMonitorLog) {
        this.asyncMonitorLog = asyncMonitorLog;
    }

    public void setCapture(boolean capture) {
        this.capture = capture;
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
