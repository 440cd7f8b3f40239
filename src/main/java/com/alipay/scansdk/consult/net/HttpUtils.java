/*
 * Sends one JSON POST to the consult gateway and reports the outcome as a pair of status code and
 * text. An empty server URL falls back to a built-in gateway address. The body is sent as UTF-8
 * with an Operation-Type header, and both timeouts are five seconds. A 200 returns the full
 * response body, any other status returns that code with a fixed message, and an exception returns
 * -1000 with the exception message.
 */
package com.alipay.scansdk.consult.net;

import android.text.TextUtils;
import android.util.Pair;

import com.alipay.scansdk.comm.AlipayScanSdkLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * http 请求方法封装
 */
public class HttpUtils {
    /**
     * 操作类型
     */
    public static final String operationType = "alipay.mobilecodec.consultRoute.json";

    public static final String tag = "HttpUtils";


    /**
     * @param data      发送的 json 数据
     * @param serverUrl 服务器 url 如果服务器 url 为空，采用默认的 url
     * @return 返回的数据
     */
    public static Pair<Integer, String> post(String data, String serverUrl) {
        if (TextUtils.isEmpty(serverUrl)) {
            serverUrl = "https://mobilegw.alipay.com/mgw.htm";
        }
        AlipayScanSdkLogger.d(tag, "post serverUrl=" + serverUrl);

        if (TextUtils.isEmpty(data)) {
            // An empty body is replaced with fixed placeholder text, so a request is still sent.
            data = "request error";
        }
        URL url;
        HttpURLConnection conn = null;
        OutputStream out;
        InputStream in = null;
        ByteArrayOutputStream baos = null;
        try {
            if ("https".equals(new URL(serverUrl).getProtocol())) {
                conn = (HttpsURLConnection) new URL(serverUrl).openConnection();
            } else {
                conn = (HttpURLConnection) new URL(serverUrl).openConnection();
            }

            if (conn instanceof HttpsURLConnection) {
                SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
                ((HttpsURLConnection) conn).setSSLSocketFactory(factory);
            }

            // The request travels on the connection opened here, which replaces conn so that the
            // finally block disconnects this one.
            url = new URL(serverUrl);
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
            conn = httpConn;
            httpConn.setRequestMethod("POST");
            httpConn.setReadTimeout(5000);
            httpConn.setConnectTimeout(5000);
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            //setting the http headers here
            httpConn.setRequestProperty("Content-Type", "application/json");
            httpConn.setRequestProperty("Operation-Type", operationType);

            httpConn.connect();
            out = httpConn.getOutputStream();
            out.write((data).getBytes("UTF-8"));
            out.flush();
            out.close();

            // getResponseCode sends the request if needed and reads the status line.
            if (httpConn.getResponseCode() == 200) {

                //read the http stream as response
                in = httpConn.getInputStream();
                baos = new ByteArrayOutputStream();
                // Reads the stream in 1024-byte chunks until read returns -1, then decodes the
                // whole buffer as UTF-8.
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = in.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
                String result = baos.toString("UTF-8");
                Pair<Integer, String> pair = Pair.create(200, result);
                AlipayScanSdkLogger.d(tag, "Http response: " + pair.toString());
                return pair;
            }

            return Pair.create(httpConn.getResponseCode(), "http code is not 200");
        } catch (Exception e) {
            AlipayScanSdkLogger.e(tag, "post error:" + e.getMessage());
            // -1000 is what callers see for any failure, such as a timeout or a malformed URL; the
            // message text may be null.
            return Pair.create(-1000, e.getMessage());
        } finally {
            // Runs on every return path, including the 200 and non-200 returns above.
            if (conn != null) {
                conn.disconnect();
            }

            try {
                if (baos != null) {
                    baos.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                AlipayScanSdkLogger.e(tag, "post error2: " + e.getMessage());
            }
        }
    }
}
