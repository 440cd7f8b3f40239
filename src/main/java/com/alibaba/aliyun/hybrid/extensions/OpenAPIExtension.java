/*
 * Serves the aliyunRequest bridge action by sending the call through OkHttp to an API URL taken
 * once from HybridManager for its current environment. The data string is a URL query: for POST
 * its product, action, region and params move into a form body, and any other method sends it as a
 * GET query. Caller headers, the app code and the session cookie are added before the call is
 * enqueued, and the OkHttp callback answers the bridge asynchronously with the raw body text under
 * a data key.
 */
package com.alibaba.aliyun.hybrid.extensions;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.bridge.callback.RpcClientBridge;
import com.alibaba.aliyun.hybrid.manager.HybridManager;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class OpenAPIExtension implements BridgeExtension {
    private static final String METHOD_POST = "POST";
    private static final String METHOD_GET = "GET";
    private static final String API_URL = "https://mobile.console.aliyun.com/data/call.json";
    private static final String API_URL_PRE = "https://pre-mobile.console.aliyun.com/data/call.json";
    private static final String TAG = "open_api_test";
    private static final MediaType MEDIA_TYPE_MARKDOWN
            = MediaType.parse("text/x-markdown; charset=utf-8");

    private String mAPIUrl;

    @ActionFilter
    public void aliyunRequest(@BindingApiContext ApiContext apiContext,
                              @BindingParam("method") String method,
                              @BindingParam("headers") String headers,
                              @BindingParam("data") String data,
                              @BindingRequest JSONObject request,
                              @BindingCallback BridgeCallback callback) {
        Log.d(TAG, "start");
        Log.d(TAG, "method: " + method);
        Log.d(TAG, "headers: " + headers);
        Log.d(TAG, "data: " + data);
        // The URL is resolved only on the first call and kept in the field, so a later environment
        // change does not reach this instance.
        if (mAPIUrl == null) {
            int env = HybridManager.getInstance().getEnv();
            mAPIUrl = HybridManager.getInstance().getAPIUrl(env);
        }
        Log.d(TAG, "mAPIUrl: " + mAPIUrl);
        RpcClientBridge rpcBridge = new RpcClientBridge(callback, apiContext.getActivity());
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        // data is appended without encoding and must already be a query string such as
        // product=ecs&action=Describe; the POST branch parses it back out through Uri.
        String url = mAPIUrl + "?" + data;
        if (METHOD_POST.equalsIgnoreCase(method)) {
            Uri parse = Uri.parse(url);
            String product = parse.getQueryParameter("product");
            String action = parse.getQueryParameter("action");
            String region = parse.getQueryParameter("region");
            String params = parse.getQueryParameter("params");

            Log.d(TAG, "product: " + product);
            Log.d(TAG, "action: " + action);
            Log.d(TAG, "region: " + region);
            Log.d(TAG, "params: " + params);

            // A missing query parameter is null, and concatenation with "" sends it as the text
            // "null".
            FormBody body = new FormBody.Builder()
                    .add("product", product + "")
                    .add("action", action + "")
                    .add("region", region + "")
                    .add("params", params + "")
                    .build();
            // POST goes to the bare URL with only these four form fields, so other query keys in
            // data are not sent.
            builder.url(mAPIUrl).post(body);
        } else {
            builder.url(url).get();
        }

        // Header values of any JSON type are sent in string form, so the number 1 becomes "1";
        // null or empty header text adds no headers.
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(headers);
        if (jsonObject != null) {
            Set<Map.Entry<String, Object>> entries = jsonObject.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                String headerKey = entry.getKey();
                String headerValue = String.valueOf(entry.getValue());
                Log.d(TAG, "headerKey: " + headerKey);
                Log.d(TAG, "headerValue: " + headerValue);
                builder.addHeader(headerKey, headerValue);
            }
        }
        Log.d(TAG, "appid: " + apiContext.getAppId());
        // The app id is always sent as x-aliyun-app-code, as the text "null" when absent.
        builder.addHeader("x-aliyun-app-code", apiContext.getAppId() + "");
        String cookieStr = HybridManager.getInstance().getCookie();
        // the cookie carries the session, so only its presence is logged
        Log.d(TAG, "cookieStr: " + (TextUtils.isEmpty(cookieStr) ? "empty" : "present"));
        if (!TextUtils.isEmpty(cookieStr)) {
            builder.addHeader("Cookie", cookieStr);
        }
        // Both callbacks run on an OkHttp worker thread, not the bridge caller's thread.
        client.newCall(builder.build()).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "failed");
                rpcBridge.failed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status closes the response and fails with no payload.
                if (!response.isSuccessful()) {
                    Log.d(TAG, "failed: " + response.code());
                    response.close();
                    rpcBridge.failed();
                    return;
                }
                // The body is read whole as text and returned unparsed as {"data": text}; a null
                // body still counts as success with an empty object.
                ResponseBody body = response.body();
                com.alibaba.fastjson.JSONObject tempObject = new com.alibaba.fastjson.JSONObject();
                if (body != null) {
                    String result = body.string();
                    tempObject.put("data", result);
                    Log.d(TAG, "success: " + result.length());
                    rpcBridge.success(tempObject);
                } else {
                    Log.d(TAG, "success: empty");
                    rpcBridge.success(tempObject);
                }
            }
        });
    }

    /**
     * Reads the WebView cookie string for a fixed domain and returns null in place of an empty
     * string.
     */
    private String getCookies() {
        CookieManager manager = CookieManager.getInstance();
        String cookieStr = manager.getCookie("aliyun.com");
        if (TextUtils.isEmpty(cookieStr)) {
            cookieStr = null;
        }
        return cookieStr;
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
