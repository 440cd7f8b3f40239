/*
 * A JavaScript bridge that turns page requests into MTOP calls made through Mercury and sends the
 * results back to the page. invoke parses the request metadata into an MtopParamSet and asks
 * Mercury for data, using the cache when the page allows it. On success it wraps the response in a
 * code/success/message/data envelope and loads it as script for the page's callback id. It also
 * stores that script text in the optional Cache, under an MD5 of the API name plus the request
 * data. Failures go to the JsCallback only when the callback id is non-blank. Errors raised while
 * dispatching also come back as a small error JSON string returned to the caller.
 */
package com.alibaba.cchannel.webview;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.Conditions;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.utils.text.EncodeUtils;
import com.alibaba.android.mercury.launcher.Mercury;
import com.alibaba.android.utils.annotation.DoNotConfusion;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;

import mtopsdk.mtop.domain.MtopRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MTOP东西
 */
public final class RpcClientBridge {
    /**
     * Maps short resource names used by pages to full MTOP API names, e.g. "biz_workorder_reopen"
     * becomes "mtop.aliyun.mobile.workorder.reopen"; names not found here are sent unchanged.
     */
    private static final HashMap<String, String> API_MAP = new HashMap<String, String>() {
        {
            put("biz_workorder_index", "mtop.aliyun.mobile.workorder.index");
            put("biz_workorder_addOneQuestion", "mtop.aliyun.mobile.workorder.addOneQuestion");
            put("biz_workorder_getQuestionProductList", "mtop.aliyun.mobile.workorder.getQuestionProductList");
            put("biz_workorder_scoreOneQuestion", "mtop.aliyun.mobile.workorder.scoreOneQuestion");
            put("biz_workorder_listQuestions", "mtop.aliyun.mobile.workorder.listQuestions");
            put("biz_workorder_listNotesByQuestionId", "mtop.aliyun.mobile.workorder.listNotesByQuestionId");
            put("biz_workorder_closeQuestion", "mtop.aliyun.mobile.workorder.closeQuestion");
            put("biz_workorder_replyQuestion", "mtop.aliyun.mobile.workorder.replyQuestion");
            put("biz_workorder_confirmQuestion", "mtop.aliyun.mobile.workorder.confirmQuestion");
            put("biz_workorder_reopen", "mtop.aliyun.mobile.workorder.reopen");
        }
    };
    private final SafeWebView webView;
    /**
     * Optional; while null, successful responses are not stored.
     */
    private Cache cache;

    public RpcClientBridge(SafeWebView webView) {
        this.webView = webView;
    }

    public final void setCache(Cache cache) {
        this.cache = cache;
    }

    /**
     * Optional; notified only from onException, before the page callback is failed.
     */
    private Callback nativeCallback;

    public final void setNativeCallback(Callback nativeCallback) {
        this.nativeCallback = nativeCallback;
    }


    /**
     * Reads "resource" from the requestMeta JSON and maps it through API_MAP; if resource is
     * absent, the lookup misses and the API name stays null. The version is fixed at "1.0", and
     * empty parameters become "{}". The returned param set exposes the request data as its id, so
     * two calls with the same parameters share an id.
     */
    private MtopParamSet generateParamSet(String requestMeta, String parameters) throws JSONException {
        JSONObject jsonObject = new JSONObject(requestMeta);
        String rawApiName = jsonObject.optString("resource", null);
        String apiName = API_MAP.get(rawApiName);
        final MtopRequest request = new MtopRequest();
        request.setVersion("1.0");
        if (!TextUtils.isEmpty(apiName)) {
            rawApiName = apiName;
        }
        request.setApiName(rawApiName);
        request.setData(TextUtils.isEmpty(parameters) ? "{}" : parameters);
        // 构建db params
        MtopParamSet mtopParamSet = new MtopParamSet() {

            @Override
            public String getApiName() {
                return request.getApiName();
            }

            @Override
            public String getId() {
                return request.getData();
            }

            @Override
            public MtopRequest getRawRequest() {
                return request;
            }
        };
        return mtopParamSet;
    }

    @JavascriptInterface
    public final String invoke(final String requestMeta, final String parameters, final String useCache, final JsCallback callback) throws JSONException {
        if (Log.isLoggable("RpcClientBridge", Log.INFO)) {
            Log.i("RpcClientBridge", "requestMeta:" + requestMeta + ",parameters:" + parameters);
        }
        try {
            final MtopParamSet paramSet = generateParamSet(requestMeta, parameters);
            int condition = Conditions.make(false, "1".equals(useCache) || "true".equals(useCache), false);
            final Mercury mercury = Mercury.getInstance();
            mercury.fetchData(paramSet, condition, new GenericsCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    // The data is expected to be a String; any other type raises an exception that
                    // the catch below turns into a callback failure.
                    String json = (String) data;
                    try {
                        String returnJson;
                        // A response starting with {"result": is treated as a wrapped array. The
                        // prefix is removed and the last character, the wrapper's closing brace,
                        // is dropped, so {"result":[1,2]} becomes [1,2].
                        if (json.startsWith("{\"result\":")) {
                            json = json.replace("{\"result\":", "");
                            String dataJson = json.substring(0, json.length() - 1);
                            ResponseArray returnObject = new ResponseArray();
                            returnObject.code = "200";
                            returnObject.success = true;
                            returnObject.message = "successful";
                            returnObject.data = JSON.parseArray(dataJson);
                            // The text is an argument list for the page: true, the escaped
                            // envelope JSON as a string literal, and an empty object.
                            returnJson = "true,\"" + WebViewUtils.javaScriptEscape(JSON.toJSONString(returnObject)) + "\",{}";
                        } else {
                            ResponseEntity returnObject = new ResponseEntity();
                            returnObject.code = "200";
                            returnObject.success = true;
                            returnObject.message = "successful";
                            returnObject.data = JSON.parseObject(json);
                            returnJson = "true,\"" + WebViewUtils.javaScriptEscape(JSON.toJSONString(returnObject)) + "\",{}";
                        }
                        WebViewUtils.loadJavascript(webView, returnJson, callback.getCallbackId());
                        // The same key formula appears in restore. A response is cached only when
                        // the request allowed caching and a Cache has been set.
                        String md5 = EncodeUtils.MD5(paramSet.getApiName() + paramSet.getRawRequest().getData());
                        if ("1".equals(useCache) || "true".equals(useCache)) {
                            if (cache != null) {
                                cache.put(md5, returnJson);
                            }
                        }
                    } catch (Throwable e) {
                        Log.e("RpcClientBridge", "fail to call onSuccess", e);
                        // A malformed response or a script-loading error ends here, after which
                        // nothing is cached.
                        callback.failure(e);
                    }
                }

                @Override
                public void onFail(Object why) {
                    // The Mercury failure reason is wrapped in an exception so that it can be
                    // logged and passed to JsCallback.failure.
                    Exception lastException = new RuntimeException(why.toString());
                    Log.e("RpcClientBridge", "fail to call by requestMeta:" + requestMeta + ",parameters:" + parameters, lastException);
                    // A blank callback id means the page has no one to notify, so the failure is
                    // only logged.
                    if (isAsync(callback.getCallbackId())) {
                        callback.failure(lastException);
                    }
                }

                @Override
                public void onException(HandlerException exception) {
                    // Lets native code react to network errors, whether or not the page itself
                    // gets notified.
                    if (nativeCallback != null) {
                        nativeCallback.networkException();
                    }
                    Log.e("RpcClientBridge", "fail to call by requestMeta:" + requestMeta + ",parameters:" + parameters, exception);
                    if (isAsync(callback.getCallbackId())) {
                        callback.failure(exception);
                    }
                }
            });
        } catch (Throwable e) {
            Log.e("RpcClientBridge", "fail to call by requestMeta:" + requestMeta + ",parameters:" + parameters, e);
            if (isAsync(callback.getCallbackId())) {
                callback.failure(e);
            }
            // Covers bad requestMeta JSON and errors thrown while dispatching; the error JSON is
            // returned directly to the calling script.
            return buildError(e);
        }
        return null;
    }

    @JavascriptInterface
    public final String restore(final String requestMeta, final String parameters, final JsCallback callback) throws JSONException {
        if (Log.isLoggable("RpcClientBridge", Log.INFO)) {
            Log.i("RpcClientBridge", "requestMeta:" + requestMeta + ",parameters:" + parameters);
        }
        try {
            final MtopParamSet paramSet = generateParamSet(requestMeta, parameters);
            EncodeUtils.MD5(paramSet.getApiName() + paramSet.getRawRequest().getData());
            final String json = "";
            WebViewUtils.loadJavascript(webView, json, callback.getCallbackId());
        } catch (Throwable e) {
            Log.e("RpcClientBridge", "fail to call by requestMeta:" + requestMeta + ",parameters:" + parameters, e);
            if (isAsync(callback.getCallbackId())) {
                callback.failure(e);
            }
            return buildError(e);
        }
        return null;
    }

    /**
     * Null, empty or whitespace-only ids, such as "  ", count as synchronous calls and get no
     * callback.
     */
    private static boolean isAsync(String callbackId) {
        return callbackId != null && !callbackId.trim().equals("");
    }

    /**
     * Prefers the cause's message over the wrapper's. The result looks like
     * {"error":"NOT_DEFINE","msg":"..."}, with the message escaped for embedding in script.
     */
    private static String buildError(Throwable e) {
        Throwable buildTarget = e.getCause();
        if (buildTarget == null) {
            buildTarget = e;
        }
        return "{\"error\":\"NOT_DEFINE\",\"msg\":\"" + WebViewUtils.javaScriptEscape(buildTarget.getMessage()) + "\"}";
    }

    /**
     * The envelope serialized by fastjson for the page. Its subclasses redeclare data with a
     * parsed JSON type.
     */
    private class CcpRequestEntity {
        @DoNotConfusion
        public String code;
        @DoNotConfusion
        public Boolean success;
        @DoNotConfusion
        public String message;
        @DoNotConfusion
        public String data;
        @DoNotConfusion
        public String bizErrorCode;
    }

    /**
     * Envelope used when the response is a JSON object.
     */
    private final class ResponseEntity extends CcpRequestEntity {
        @DoNotConfusion
        public com.alibaba.fastjson.JSONObject data;
    }

    /**
     * Envelope used when the response is a wrapped array.
     */
    private final class ResponseArray extends CcpRequestEntity {
        @DoNotConfusion
        public JSONArray data;
    }

}
