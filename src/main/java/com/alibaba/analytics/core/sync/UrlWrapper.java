/*
 * Sends a byte payload as an HTTPS POST to the URL supplied by HttpsHostPortMgr and returns a
 * BizResponse holding the round-trip time, error code and response data. Before connecting it
 * attaches headers: the app key, a signature over the payload's MD5 hex digest, an
 * authentication-type marker, and security factors when that module is enabled. The response body
 * is buffered and handed to BizRequest.parseResult, whose result is also stored in the shared
 * static mErrorCode.
 */
package com.alibaba.analytics.core.sync;

import android.text.TextUtils;

import com.alibaba.analytics.core.Variables;
import com.alibaba.analytics.core.config.XmoduleConfigListener;
import com.alibaba.analytics.utils.Logger;
import com.alibaba.analytics.utils.MD5Utils;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTBaseRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.core.sign.UTSecurityThridRequestAuthentication;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

public class UrlWrapper {
    public static final int CONNECT_TIMEOUT_MS = 10000;

    public static final int READ_TIMEOUT_MS = 60000;

    public static final int TYPE_NONE = 0;

    public static final int TYPE_ENCODED = 1;

    public static final int TYPE_PLAIN = 2;

    public static final int TYPE_THIRD_PARTY = 3;

    static {
        // Runs once when the class loads and sets the keep-alive property for the whole process,
        // not just this class, so HTTP connections may be reused across calls.
        System.setProperty("http.keepAlive", "true");
    }

    public static final int RESULT_OK = 0;

    /**
     * Static and shared by every caller. It starts at RESULT_OK and is overwritten only when a
     * non-empty response body is parsed, so it keeps the last parsed code across failed requests.
     */
    public static int mErrorCode = RESULT_OK;

    /**
     * The returned response is never null. If the URL or connection setup fails, it comes back
     * with its default fields. If connecting or writing fails, only rt is set.
     */
    public static BizResponse sendRequest(byte[] sendData) {
        Logger.d();
        BizResponse response = new BizResponse();

        HttpURLConnection conn;
        try {
            String httpsUrl = HttpsHostPortMgr.getInstance().getHttpsUrl();
            URL url = new URL(httpsUrl);

            conn = (HttpURLConnection)url.openConnection();
        } catch (MalformedURLException e2) {
            Logger.e("", e2);
            return response;
        } catch (IOException e3) {
            Logger.e("", e3);
            return response;
        }

        if (conn == null) {
            return response;
        }

        conn.setDoOutput(true);
        conn.setDoInput(true);
        try {
            conn.setRequestMethod("POST");
        } catch (ProtocolException e) {
            Logger.e("", e);
            return response;
        }
        conn.setUseCaches(false);
        conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
        conn.setReadTimeout(READ_TIMEOUT_MS);
        conn.setInstanceFollowRedirects(true);

        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("Charset", "UTF-8");

        // The x-k header is sent only when an app key is configured; otherwise it is left out.
        String appKey = Variables.getInstance().getAppkey();
        if (!TextUtils.isEmpty(appKey)) {
            conn.setRequestProperty("x-k", appKey);
        }

        try {
            // The signer receives the MD5 hex digest of the payload, not the raw bytes. Any
            // Throwable here is logged and swallowed, so the request still goes out with whichever
            // of x-s and x-t were set before the failure.
            IUTRequestAuthentication instance = Variables.getInstance().getRequestAuthenticationInstance();
            if (instance != null) {
                String content = MD5Utils.getMd5Hex(sendData);
                String signValue = instance.getSign(content);
                Logger.d("","signValue", signValue);
                conn.setRequestProperty("x-s", signValue);

                // The x-t value depends on the signer's class. For a base authenticator it is 2
                // when isEncode() is true and 3 otherwise. Either security-SDK authenticator gives
                // 1, and any other implementation sends no x-t header.
                if (instance instanceof UTBaseRequestAuthentication) {
                    boolean isEncode = ((UTBaseRequestAuthentication)instance).isEncode();
                    if (isEncode) {
                        // 加密
                        conn.setRequestProperty("x-t", String.valueOf(TYPE_PLAIN));
                        Logger.d("","x-t", TYPE_PLAIN);
                    } else {
                        conn.setRequestProperty("x-t", String.valueOf(TYPE_THIRD_PARTY));
                        Logger.d("","x-t", TYPE_THIRD_PARTY);
                    }
                } else {
                    if (instance instanceof UTSecuritySDKRequestAuthentication || instance instanceof UTSecurityThridRequestAuthentication) {
                        // 加密
                        conn.setRequestProperty("x-t", String.valueOf(TYPE_ENCODED));
                        Logger.d("","x-t", TYPE_ENCODED);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.e("",e);
        }

        // Security factors are added only while the module is enabled. A null or empty value is
        // sent as an empty header value rather than being skipped.
        if (XmoduleConfigListener.isEnable()) {
            // 安全因子
            HashMap<String, String> map = UnifiedSecuritySDK2.getInstance().getSecurityFactorsImpl();
            if (map != null && !map.isEmpty()) {

                Set<Map.Entry<String, String>> entrys = map.entrySet();
                Iterator<Map.Entry<String, String>> iterator = entrys.iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    String key = next.getKey();
                    String value = next.getValue();
                    if (value == null || value.isEmpty()) {
                        value = "";
                    }
                    conn.setRequestProperty(key, value);
                }
            }
        }

        if (Logger.isDebug()) {
            Logger.d("UrlWrapper",new Object[]{conn.getRequestProperties()});
        }
        
        // rt covers only connecting and writing the body, not reading the response.
        long preTime = System.currentTimeMillis();
        DataOutputStream writer = null;
        try {
            conn.connect();
            // A null or zero-length payload still connects, but no request body is written.
            if (sendData != null && sendData.length > 0) {
                writer = new DataOutputStream(conn.getOutputStream());
                writer.write(sendData);
                writer.flush();
            }
        } catch (SSLHandshakeException sslE) {
            Logger.d("",sslE);
            response.rt = System.currentTimeMillis() - preTime;
            conn.disconnect();
            return response;
        } catch (Exception e) {
            Logger.d("",e);
            response.rt = System.currentTimeMillis() - preTime;
            conn.disconnect();
            return response;
        } finally {
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException e) {
                    Logger.d("",e);
                }
        } 
        response.rt = System.currentTimeMillis() - preTime;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        DataInputStream reader = null;
        try {
            reader = new DataInputStream(conn.getInputStream());
            // The body is read in chunks of up to 2048 bytes. For example, a 5000-byte body might
            // arrive as reads of 2048, 2048 and 904 bytes before read returns -1.
            byte[] tmp = new byte[2048];
            int len;
            while ((len = reader.read(tmp, 0, 2048)) != -1)
                bos.write(tmp, 0, len);
        } catch (IOException e) {
            // whatever was read before the failure is still parsed below
            Logger.d("",e);
            // On a read failure, such as an HTTP error status, the error stream is closed and the
            // connection dropped, but any bytes already buffered are still parsed below.
            InputStream errorStream = conn.getErrorStream();
            if (errorStream != null)
                try {
                    errorStream.close();
                } catch (IOException e1) {
                    Logger.d("",e1);
                }
            conn.disconnect();
        } finally {
            if (reader != null)
                try {
                    reader.close();
                } catch (Exception e) {
                    Logger.d("",e);
                }
        } 

        // An empty body leaves errCode and data at their BizResponse defaults and leaves
        // mErrorCode unchanged. Otherwise data is read from the static BizRequest.responseData
        // after parsing.
        if (bos.size() > 0) {
            mErrorCode = BizRequest.parseResult(bos.toByteArray());
            response.errCode = mErrorCode;
            response.data = BizRequest.responseData;
        } 
        
        return response;
    }
}
