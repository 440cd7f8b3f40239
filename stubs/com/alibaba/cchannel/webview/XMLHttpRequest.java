// Stand-in for the web container's native XMLHttpRequest (missing from the tree): one HTTP exchange made with HttpURLConnection.
package com.alibaba.cchannel.webview;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XMLHttpRequest {
    public interface ReadyStateChangeListener {
        void onReadyStateChange(int readyState, int status, String statusText, byte[] responseBytes);
    }

    private final String seqId;
    private ReadyStateChangeListener listener;
    private String method = "GET";
    private String url;
    private String baseUrl;
    private boolean async;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String userAgent;
    private String content;
    private List<String> cookies;
    private String charset = "UTF-8";
    private byte[] response;

    public XMLHttpRequest(String seqId) {
        this.seqId = seqId;
    }

    public String getSeqId() { return seqId; }
    public void setReadyStateChangeListener(ReadyStateChangeListener l) { listener = l; }
    public String getRequestMethod() { return method; }
    public String getBaseUrl() { return baseUrl; }
    public void setUrl(String url) { this.url = url; }
    public List<String> getCookies() { return cookies; }
    public String getCharset() { return charset; }
    public String getPostCharset() { return "UTF-8"; }
    public void setUserAgent(String ua) { userAgent = ua; }
    public void setContent(String content) { this.content = content; }

    public void open(String method, String url, boolean async, String user, String password) {
        this.method = method == null || method.isEmpty() ? "GET" : method.toUpperCase();
        this.url = url;
        this.baseUrl = url;
        this.async = async;
        fire(1, 0, "", null);
    }

    public void setRequestHeader(String key, String value) {
        if (key != null && value != null) headers.put(key, value);
    }

    public void init() {
        if (userAgent != null) headers.put("User-Agent", userAgent);
    }

    /** Sends the request; async requests run on a worker thread, others on the caller's. */
    public void send() {
        if (async) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    exchange();
                }
            }, "xmlhttp-" + seqId).start();
        } else {
            exchange();
        }
    }

    public String getResponseText() {
        return response == null ? null : new String(response, Charset.forName(charset));
    }

    private void exchange() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            for (Map.Entry<String, String> h : headers.entrySet()) conn.setRequestProperty(h.getKey(), h.getValue());
            if (content != null && !content.isEmpty() && !"GET".equals(method)) {
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                os.write(content.getBytes(getPostCharset()));
                os.close();
            }
            int status = conn.getResponseCode();
            fire(2, status, conn.getResponseMessage(), null);
            List<String> set = conn.getHeaderFields().get("Set-Cookie");
            cookies = set == null ? null : new ArrayList<>(set);
            String type = conn.getContentType();
            if (type != null && type.toLowerCase().contains("charset=")) {
                charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).trim();
            }
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            response = WebViewUtils.readFully(in);
            fire(4, status, conn.getResponseMessage(), response);
        } catch (Exception e) {
            response = new byte[0];
            fire(4, 0, String.valueOf(e.getMessage()), response);
        }
    }

    private void fire(int state, int status, String text, byte[] bytes) {
        if (listener != null) listener.onReadyStateChange(state, status, text, bytes);
    }
}
