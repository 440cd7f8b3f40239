/*
 * Exposes one bridge action, aliyunRequest, that lets a mini-program page send an HTTP call
 * through OkHttp to an endpoint URL read once from TinyConfig and kept in a field. The page passes
 * a method name, a JSON object of headers and a query string. For GET the query string is appended
 * to the URL. For POST four named parameters are read back out of it and sent as a form body. The
 * app id and the stored user cookie are added as headers. The reply comes back asynchronously
 * through the bridge callback, as the raw response text under "data" or as an error with code 5.
 */
package com.alibaba.aliyun.tiny.bridgeExtensions;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.alibaba.aliyun.tiny.util.TinyConfig;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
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

    private static final String TAG = "open_api_test";

    //正式
    private static final String API_URL = "https://mobile.console.aliyun.com/data/call.json";
    /**
     * Filled from TinyConfig.getAPIUrl() on the first request and reused on later calls, so a
     * later change in TinyConfig is not seen by this instance.
     */
    private String mAPIUrl;
    //预发
    private static final String API_URL_PRE = "https://pre-mobile.console.aliyun.com/data/call.json";

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";

    private static final MediaType MEDIA_TYPE_MARKDOWN
            = MediaType.parse("text/x-markdown; charset=utf-8");

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {

    }

    /**
     * 供h5调用的open api
     *
     * @param appContext
     * @param method
     * @param headers
     * @param data
     * @param request
     * @param callback
     */
    @ActionFilter
    public void aliyunRequest(@BindingApiContext ApiContext appContext,
                              @BindingParam(value = "method") String method,
                              @BindingParam(value = "headers") String headers,
                              @BindingParam(value = "data") String data,
                              @BindingRequest JSONObject request,
                              @BindingCallback final BridgeCallback callback) {
        Log.d(TAG, "start");
        Log.d(TAG, "method: " + method);
        Log.d(TAG, "headers: " + headers);
        Log.d(TAG, "data: " + data);

        // This lazy fill happens per call on whatever thread the bridge uses. The first non-null
        // value sticks.
        if(mAPIUrl == null){
            mAPIUrl = TinyConfig.getAPIUrl();
        }
        Log.d(TAG, "mAPIUrl: " + mAPIUrl);

        // A new client is built for every request, so nothing is shared between calls.
        OkHttpClient client = new OkHttpClient();
        Request.Builder builder = new Request.Builder();
        // The query string is appended as given, without encoding. For example, data
        // "product=ecs&action=X" gives "<endpoint>?product=ecs&action=X".
        String mUrl = mAPIUrl + "?" + data;

        // The match ignores case, so "post" and "POST" both take this branch. Any other value,
        // including null, falls through to GET.
        if (METHOD_POST.equalsIgnoreCase(method)) {
            // The URL is parsed only to pull the four known parameters back out of data. Any other
            // parameter in data is not sent with a POST.
            Uri dataUri = Uri.parse(mUrl);
            String product = dataUri.getQueryParameter("product");
            String action = dataUri.getQueryParameter("action");
            String region = dataUri.getQueryParameter("region");
            String params = dataUri.getQueryParameter("params");

            Log.d(TAG, "product: " + product);
            Log.d(TAG, "action: " + action);
            Log.d(TAG, "region: " + region);
            Log.d(TAG, "params: " + params);

            // The "" + prefix turns a missing parameter into the literal text "null" rather than
            // passing null to FormBody.Builder.add.
            FormBody bodyParams = new FormBody.Builder()
                    .add("product", "" + product)
                    .add("action", "" + action)
                    .add("region", "" + region)
                    .add("params", "" + params)
                    .build();
            // A POST goes to the bare endpoint without the query string.
            builder.url(mAPIUrl).post(bodyParams);
        } else {
            builder.url(mUrl).get();
        }

        // headers must be a JSON object string. When parsing yields null, no custom headers are
        // added.
        com.alibaba.fastjson.JSONObject headerObj = JSON.parseObject(headers);
        if (headerObj != null) {
            Set<Map.Entry<String, Object>> entrySet = headerObj.entrySet();
            for (Map.Entry<String, Object> entry : entrySet
            ) {
                String headerKey = entry.getKey();
                // Non-string values such as numbers are sent as their String.valueOf text.
                // addHeader appends, so a repeated name gives several header lines.
                String headerValue = String.valueOf(entry.getValue());
                Log.d(TAG, "headerKey: " + headerKey);
                Log.d(TAG, "headerValue: " + headerValue);
                builder.addHeader(headerKey, headerValue);
            }
        }

        String appId = appContext.getAppId();
        Log.d(TAG, "appid: " + appId);
        // This header is always added. A null app id is sent as the text "null".
        builder.addHeader("x-aliyun-app-code", "" + appId);

        String cookieStr = TinyConfig.getUserCookie();
        // The log records only whether a cookie exists, not its value.
        Log.d(TAG, "cookieStr: " + (TextUtils.isEmpty(cookieStr) ? "empty" : "set"));
        if (!TextUtils.isEmpty(cookieStr)) {
            builder.addHeader("Cookie", cookieStr);
        }

        Request request1 = builder.build();

        // enqueue runs the call on OkHttp's dispatcher threads, so aliyunRequest returns at once
        // and the callbacks below fire later on another thread.
        client.newCall(request1).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "failed");
                // Only transport failures (IOException) reach here. They map to bridge error code
                // 5 with the exception message.
                BridgeResponse failResp = BridgeResponse.newError(5, e.getMessage());
                callback.sendBridgeResponse(failResp);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();
                if (body != null) {
                    // string() reads the whole body into memory and closes it.
                    String result = body.string();
                    data.put("data", result);

                    Log.d(TAG, "success: " + result.length());
                    callback.sendJSONResponse(data);

                } else {
                    // With no body the page receives an empty object that has no "data" key.
                    Log.d(TAG, "success: empty");
                    callback.sendJSONResponse(data);
                }
            }
        });
    }

    /**
     * Reads the WebView cookie store for aliyun.com and turns an empty result into null.
     */
    private String getCookies() {
        String CookieStr = CookieManager.getInstance().getCookie("aliyun.com");
        if (TextUtils.isEmpty(CookieStr)) {
            CookieStr = null;
        }
        return CookieStr;
    }

    @Override
    public Permission permit() {
        return null;
    }


}
