// Stand-in for the transport SDK's H5 network manager: a request is sent with the platform's
// HttpURLConnection on a background thread, redirects not followed (the caller decides).
package com.alipay.mobile.common.transport.h5;

import android.content.Context;

import com.alipay.mobile.common.transport.http.HttpUrlHeader;

import org.apache.http.Header;
import org.apache.http.HttpVersion;
import org.apache.http.message.BasicStatusLine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class H5NetworkManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public H5NetworkManager(Context context) {
    }

    public Future<H5HttpUrlResponse> enqueue(H5HttpUrlRequest request) {
        return EXECUTOR.submit(() -> execute(request));
    }

    private static H5HttpUrlResponse execute(H5HttpUrlRequest request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod(request.getRequestMethod());
            for (Header h : request.getHeaders()) {
                connection.addRequestProperty(h.getName(), h.getValue());
            }
            byte[] body = request.getReqData();
            if (body != null && body.length > 0) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            Map<String, List<String>> fields = new HashMap<>();
            for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
                if (e.getKey() != null) {
                    fields.put(e.getKey(), e.getValue());
                }
            }
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                try (InputStream s = in) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = s.read(buf)) > 0; ) {
                        data.write(buf, 0, n);
                    }
                }
            }
            return new H5HttpUrlResponse(new BasicStatusLine(HttpVersion.HTTP_1_1, code, connection.getResponseMessage()),
                    new HttpUrlHeader(fields), data.toByteArray());
        } finally {
            connection.disconnect();
        }
    }
}
