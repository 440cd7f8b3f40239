// Stand-in for the media SDK's ranged HTTP downloader, over the platform's HttpURLConnection with
// the answer in Apache HTTP's response form: the file's head (its first two bytes, whose
// Content-Range gives the length) and byte ranges of it. Redirects are left to the caller.
package com.alipay.multimedia.network;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class NetDownloader {
    private final String url;
    private final String fileId;

    public NetDownloader(String url, String fileId) {
        this.url = url;
        this.fileId = fileId;
    }

    public HttpResponse getHead() {
        return getHead(url);
    }

    public HttpResponse getHead(String headUrl) {
        return download(headUrl, 0, 1).httpResponse;
    }

    public HttpResponseProxy download(String rangeUrl, long start, long end) {
        HttpResponseProxy proxy = new HttpResponseProxy();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(rangeUrl).openConnection();
            c.setInstanceFollowRedirects(false);
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            c.setRequestProperty("Range", "bytes=" + start + "-" + end);
            int code = c.getResponseCode();
            BasicHttpResponse response = new BasicHttpResponse(
                    new BasicStatusLine(HttpVersion.HTTP_1_1, code, c.getResponseMessage()));
            for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet()) {
                if (h.getKey() != null) {
                    for (String v : h.getValue()) {
                        response.addHeader(h.getKey(), v);
                    }
                }
            }
            BasicHttpEntity entity = new BasicHttpEntity();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            entity.setContent(in);
            response.setEntity(entity);
            proxy.httpResponse = response;
            proxy.statusCode = code;
        } catch (SocketTimeoutException e) {
            proxy.statusCode = 504;
        } catch (Exception e) {
            proxy.statusCode = -1;
        }
        return proxy;
    }
}
