/*
 * Builds a JSON query for autolog UV and PV counts filtered by date range, pid and page id, posts
 * it over HTTPS to the configured query URL and returns the response body as a string. queryXPath
 * chains buildSchema into postSchema. The WebView CookieManager entry for the AEM URL is shared
 * state: postSchema sends it with each request and overwrites it from the first set-cookie header
 * in the response. One shared instance is reached through instance().
 */
package com.alibaba.aes.autolog.util;

import android.webkit.CookieManager;

import com.alibaba.aes.AEMSystemConfig;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class AESHttp {
    public static final String TAG = "AESHttp";


    /**
     * The instance is created when this nested class is first initialized, which happens on the
     * first instance() call, and JVM class initialization makes it a single instance.
     */
    public static class InstanceHolder {
        public static final AESHttp instance = new AESHttp();

        public static AESHttp getInstance() {
            return instance;
        }
    }

    public static AESHttp instance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Requests autolog_uv and autolog_pv per combination of the five dimensions, limited to os
     * Android and 1000 rows ordered by UV descending. The filters array starts with "and" followed
     * by conditions, so buildSchema appends more conditions to it.
     */
    public final String schemaTemplate = "{\"indicators\":[\"autolog_uv\",\"autolog_pv\"],\"dimensions\":[\"autolog_xpath_st\",\"autolog_key\",\"autolog_alias\",\"autolog_container\",\"autolog_alias_id\"],\"filters\":[\"and\",{\"key\":\"os\",\"operator\":\"=\",\"value\":\"Android\"},],\"limit\":[0,1000],\"orders\":[{\"key\":\"autolog_uv\",\"type\":\"indicator\",\"order\":\"desc\"}],\"dataType\":\"raw\",\"cache\":false}";


    /**
     * dateRange needs at least two elements: index 0 is the start and index 1 the end of the ds
     * between filter. The template is reparsed on each call, so appended filters never carry over
     * between calls. The finished schema is stored as a string, so the result looks like
     * {"schema":"{...}"}.
     */
    public final String buildSchema(String[] dateRange, String pid, String pageId) {
        JSONObject dataSchema = JSON.parseObject(schemaTemplate);
        JSONArray filters = dataSchema.getJSONArray("filters");
        JSONObject filterDs = JSON.parseObject("{\"key\":\"ds\",\"operator\":\"between\",\"value\":[\"" + dateRange[0] + "\"," + "\"" + dateRange[1] + "\"]}");
        JSONObject filterPid = JSON.parseObject("{\"key\":\"pid\",\"operator\":\"=\",\"value\":\"" + pid + "\"}");
        JSONObject filterPageId = JSON.parseObject("{\"key\":\"page_id\",\"operator\":\"=\",\"value\":\"" + pageId + "\"}");
        filters.add(filterDs);
        filters.add(filterPid);
        filters.add(filterPageId);

        JSONObject result = new JSONObject();
        result.put("schema", dataSchema.toString());
        return result.toString();
    }


    public static final String METHOD_POST = "POST";

    public final void logCookies() {
        String cookie = CookieManager.getInstance().getCookie(AEMSystemConfig.getAEMUrl());
        // message is built but never output
        new StringBuilder().append("aabbcc cookies:").append(cookie);
    }

    /**
     * Redirects are not followed, so a login redirect comes back as a non-200 code with a Location
     * header.
     */
    public final String postSchema(String query) throws IOException {
        URL url = new URL(AEMSystemConfig.getAEMQueryUrl());
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
        conn.setRequestMethod(METHOD_POST);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        conn.setRequestProperty("origin", AEMSystemConfig.getAEMUrl());
        conn.setRequestProperty("referer", AEMSystemConfig.getAEMUrl());
        conn.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(AEMSystemConfig.getAEMUrl()));
        conn.setUseCaches(false);
        conn.setDoOutput(true);//允许输出
        conn.setDoInput(true);
        conn.setInstanceFollowRedirects(false);
        BufferedWriter out = null;
        InputStream in = null;
        ByteArrayOutputStream byteAos = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(conn.getOutputStream()));
            out.write(query);
            out.flush();
            // Reading the headers completes the request. Only the first value of the first
            // set-cookie header is stored, and the loop stops there.
            Map<String, List<String>> headers = conn.getHeaderFields();
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                // header line is built but never output
                new StringBuilder().append(entry.getKey()).append(":").append(entry.getValue().get(0));
                if ("set-cookie".equalsIgnoreCase(entry.getKey())) {
                    List<String> cookieList = entry.getValue();
                    if (cookieList.size() > 0) {
                        CookieManager.getInstance().setCookie(AEMSystemConfig.getAEMUrl(), cookieList.get(0));
                        break;
                    }
                }
            }
            String aemData = null;
            // On 200 the body is copied in 1024-byte chunks until read returns -1, then decoded
            // with the platform default charset.
            if (conn.getResponseCode() == 200) {
                in = conn.getInputStream();
                // 使用ByteArrayOutputStream缓存输出流
                byteAos = new ByteArrayOutputStream();
                byte[] bufByte = new byte[1024];
                int c;
                // 将输入流读入ByteArrayOutputStream
                while ((c = in.read(bufByte)) != -1) {
                    byteAos.write(bufByte, 0, c);
                }
                // 将ByteArrayOutputStream转换成字节数组
                byte[] resultByteData = byteAos.toByteArray();
                // 将字节数组转成字符串
                aemData = new String(resultByteData);
            } else {
                // The "no login" IOException is caught by this method's own catch, printed, and
                // turned into a null result. Other non-200 codes return null through aemData.
                String location = conn.getHeaderField("Location");
                if (location.startsWith("/login?") || location.startsWith("https://analytics.example/login?")) {
                    throw new IOException("no login");
                }
            }
            // The finally block still closes the streams before this value is returned.
            return aemData;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (byteAos != null) {
                    byteAos.close();
                }
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Reached only after an exception has been caught and printed.
        return null;
    }

    /**
     * Returns the raw response body, or null on a non-200 response, a login redirect or any
     * failure.
     */
    public String queryXPath(String[] dateRange, String pid, String pageId) {
        String schema = buildSchema(dateRange, pid, pageId);
        try {
            String aemData = postSchema(schema);
            return aemData;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


}
