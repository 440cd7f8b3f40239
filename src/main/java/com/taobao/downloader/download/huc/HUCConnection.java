/*
 * Opens and drives one HttpURLConnection per download attempt, using the retry counters in Config
 * to decide whether plain http goes to the original host or to a rewritten address. openConnection
 * must run first because it creates the connection that every other method uses. connect, the
 * status and header reads and the buffered HUCInputStream then work on that connection, and
 * getErrorMsg summarises a failed response.
 */
package com.taobao.downloader.download.huc;

import com.taobao.downloader.download.protocol.Config;
import com.taobao.downloader.download.protocol.DLConnection;
import com.taobao.downloader.download.protocol.DLInputStream;
import com.taobao.downloader.util.Log;
import com.taobao.downloader.util.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HUCConnection implements DLConnection {

    /**
     * Null until openConnection runs, so every method except getErrorMsg assumes that call came
     * first.
     */
    protected HttpURLConnection httpURLConnection;

    @Override
    public final void openConnection(URL url, Config config) throws IOException {

        URL httpUrl = url;

        // plain http connects by ip except on the last attempt; the original host goes in the Host header
        if (url.getProtocol().equals("http")) {
            if (!config.isLastConnect()) {
                httpUrl = new URL(Utils.replaceUrlByIp(url.toString(), config.connectTime));
            }
        }

        httpURLConnection = (HttpURLConnection)httpUrl.openConnection();

        // Taken from the unmodified url, so the request names the real host even when httpUrl
        // points elsewhere.
        httpURLConnection.addRequestProperty("Host", url.getHost());

        httpURLConnection.setConnectTimeout(config.connectTimeout);
        httpURLConnection.setReadTimeout(config.readTimeout);

        // With the default false, a 301 or 302 comes back as the response itself, which is the
        // case where getErrorMsg adds the Location header.
        httpURLConnection.setInstanceFollowRedirects(config.canRedirect);

    }

    @Override
    public final void connect() throws IOException {
        httpURLConnection.connect();
    }

    @Override
    public final int getStatusCode() throws Exception {
        return httpURLConnection.getResponseCode();
    }

    @Override
    public final String getHeaderField(String field) {
        return httpURLConnection.getHeaderField(field);
    }

    @Override
    public final DLInputStream getInputStream() throws IOException {
        return new HUCInputStream(httpURLConnection.getInputStream());
    }

    @Override
    public final void addRequestProperty(String key, String value) {
        httpURLConnection.addRequestProperty(key, value);
    }

    @Override
    public final void disConnect() {
        httpURLConnection.disconnect();
    }

    @Override
    public final String getErrorMsg() {
        if (httpURLConnection == null) {
            return "HttpResponse is empty!";
        }
        StringBuilder sb = new StringBuilder();
        int statusCode = 0;
        try {
            // If this throws, statusCode stays 0, so the message omits both the status and the
            // Location part. For example, a 302 with Location /a and no Via header gives "
            // statusCode-->302 Via-->null Location-->/a".
            statusCode = httpURLConnection.getResponseCode();
            sb.append(" statusCode-->" + statusCode);
        } catch (IOException e) {
            Log.error("huc", "get response code", e);
        }
        sb.append(" Via-->");
        sb.append(httpURLConnection.getHeaderField("Via"));
        if ((301 == statusCode) || (302 == statusCode)) {
            sb.append(" Location-->").append(httpURLConnection.getHeaderField("Location"));
        }

        return sb.toString();
    }
}
