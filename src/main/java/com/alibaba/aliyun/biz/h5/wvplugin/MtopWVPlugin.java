/*
 * Bridges a web page's JavaScript call to an Mtop network request and reports the outcome back to
 * the page. execute sends the "send" action to sendRequest. sendRequest parses the JSON parameter
 * string into ApiParams, builds an MtopRequest from it, wraps that request in an anonymous
 * MtopParamSet and hands it to DataFetcher. Parse errors, thrown exceptions, fetch failures and
 * successful responses are each turned into an ApiResult. That result goes through dispatchResult
 * to wvCallback, which calls success or error on the page's callback context depending on the
 * result's success flag.
 */
package com.alibaba.aliyun.biz.h5.wvplugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.jsbridge.WindVaneInterface;
import android.text.TextUtils;

import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.base.exception.ExtendHandlerException;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.DataCallback;
import com.alibaba.android.galaxy.facade.FetchOptions;
import com.alibaba.android.mercury.fetcher.DataFetcher;
import com.alibaba.android.utils.app.Logger;
import com.alibaba.android.utils.app.TrackUtils;

import java.util.HashMap;
import java.util.Iterator;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.MtopRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件名称：MtopWVPlugin
 * 描述：JS调用客户端接口的能力，代理Mtop的请求能力
 */
public class MtopWVPlugin extends WVApiPlugin {

    /**
     * Name under which register() records this plugin with WVPluginManager.
     */
    public static final String API_SERVER_NAME = "MtopWVPlugin";
    /**
     * Sole entry of the "ret" array in every successful response built by parseResponse.
     */
    public static final String SUCCESS = "SUCCESS::调用成功";
    /**
     * Error text used when the fetch fails or sendRequest throws.
     */
    public static final String FAIL = "HY_FAILED";

    /**
     * {"ret":["HY_PARAM_ERR"]}
     */
    public static final String PARAM_ERR = "HY_PARAM_ERR";
    public static final String ERR_SID_INVALID = "ERR_SID_INVALID";

    private static final String TAG = "MtopWVPlugin";

    /**
     * Registers this class with WVPluginManager under API_SERVER_NAME.
     */
    public static void register() {
        WVPluginManager.registerPlugin(API_SERVER_NAME, MtopWVPlugin.class);
    }

    /**
     * Counts every call together with the current page URL, then handles only "send". It returns
     * true for "send" and false for any other action.
     */
    @Override
    public boolean execute(String action, final String params, final WVCallBackContext context) {
        TrackUtils.count("JsBridge", "MtopWVPlugin." + action, new HashMap<String, String>() {
            {
                put("url", mWebView.getUrl());
            }
        });

        if ("send".equals(action)) {
            this.send(context, params);
            return true;
        }
        return false;

    }

    /**
     * 发送 Mtop 请求
     */
    @WindVaneInterface
    public void send(WVCallBackContext context, String params) {
        sendRequest(context, params);
    }

    /**
     * 发送请求
     */
    private void sendRequest(final WVCallBackContext context, final String params) {
        try {
            final ApiParams paramObj = parseParams(params);
            // parseParams returns null for invalid JSON or a missing "api". The page then gets ret
            // ["HY_PARAM_ERR"] with no retCode.
            if (paramObj == null) {
                dispatchResult(parseErrResult(context, MtopWVPlugin.PARAM_ERR, null));
            } else {
                final MtopRequest request = new MtopRequest();
                request.setApiName(paramObj.api);
                request.setVersion(paramObj.v);
                request.setNeedEcode(paramObj.ecode);

                // A session is always requested, whatever sessionOption was parsed.
                request.setNeedSession(true);

                // Data is set only when the page supplied a "param" object, so a request without
                // one keeps the MtopRequest's own default data.
                if (StringUtils.isNotBlank(paramObj.dataString)) {
                    request.setData(paramObj.dataString);
                }

                //map传参
                request.dataParams = paramObj.getDataMap();

                MtopParamSet paramSet = new MtopParamSet() {
                    @Override
                    public String getId() {
                        return request.getData();
                    }

                    @Override
                    public MtopRequest getRawRequest() {
                        return request;
                    }

                    @Override
                    public String getApiName() {
                        return request.getApiName();
                    }

                    @Override
                    public boolean needWua() {
                        // wuaFlag is isSec minus one. The default isSec 0 gives -1, so this
                        // returns false; isSec 1 or higher gives 0 or more, so it returns true.
                        return paramObj.wuaFlag >= 0;
                    }
                };

                DataFetcher.getInstance().fetchData(paramSet, FetchOptions.make(false, false, false), new DataCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        dispatchResult(parseResponse(context, paramSet, response));
                    }

                    @Override
                    public void onFail(Object errCode) {
                        super.onFail(errCode);
                        // The error code passed in is dropped, and the page sees only HY_FAILED.
                        dispatchResult(parseErrResult(context, MtopWVPlugin.FAIL, null));
                    }

                    @Override
                    public void onException(HandlerException exception) {
                        super.onException(exception);
                        // An ExtendHandlerException carries a return code, so the "ret" entry
                        // becomes "code::message" and retCode is added. Other exceptions report
                        // only the message.
                        if (exception instanceof ExtendHandlerException) {
                            dispatchResult(parseErrResult(context, exception.getMessage(), ((ExtendHandlerException) exception).getRetCode()));
                        } else {
                            dispatchResult(parseErrResult(context, exception.getMessage(), null));
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Covers exceptions thrown while building or submitting the request, including ones
            // from parseParams other than JSONException.
            Logger.error(TAG, "[sendRequest] " + e.getMessage());
            dispatchResult(parseErrResult(context, MtopWVPlugin.FAIL, null));
        }
    }

    /**
     * 失败的时候的返回参数
     */
    private ApiResult parseErrResult(WVCallBackContext context, String errMsg, String errCode) {
        // Builds a failed result. With errCode "E1" and errMsg "boom", ret is ["E1::boom"] and
        // retCode is "E1". With a null or empty code, ret is just ["boom"] and no retCode is
        // added.
        ApiResult errResult = new ApiResult(context);
        errResult.setSuccess(false);
        if (!TextUtils.isEmpty(errCode)) {
            errResult.addData("ret", new JSONArray().put(errCode + "::" + errMsg));
            errResult.addData("retCode", errCode);
        } else {
            errResult.addData("ret", new JSONArray().put(errMsg));
        }
        return errResult;
    }

    /**
     * Swallows callback exceptions. If one escaped from the PARAM_ERR dispatch inside
     * sendRequest's try, the catch there would send the page a second, FAIL result.
     */
    private void dispatchResult(ApiResult result) {
        try {
            this.wvCallback(result);
        } catch (Exception e) {
            Logger.error(TAG, "[dispatchResult] error");
        }
    }

    /**
     * 解析入参
     */
    private ApiParams parseParams(String params) {
        try {
            ApiParams apiParam = new ApiParams();
            JSONObject json    = new JSONObject(params);

            // getString throws JSONException when "api" is absent, so the whole parse returns
            // null.
            apiParam.api            = json.getString("api");
            apiParam.v              = json.optString("v", "*");
            // Any nonzero integer counts as true, both here and for ecode.
            apiParam.post           = json.optInt("post", 0) != 0;
            apiParam.ecode          = json.optInt("ecode", 0) != 0;
            apiParam.wuaFlag        = json.optInt("isSec", 0)-1;
            apiParam.ttid           = json.optString("ttid");

            // 没有 timeout 时使用 timer，并限制在 0 到 60000 之间
            if (!json.isNull("timeout")) {
                // isNull is also true when "timeout" is present with an explicit JSON null, so
                // that case falls back to "timer" too.
                apiParam.timeout = json.optInt("timeout", 0);
            } else {
                apiParam.timeout = json.optInt("timer", 0);
            }

            // For example, timeout 90000 becomes 60000 and -5 becomes 0.
            if (apiParam.timeout < 0L) {
                apiParam.timeout = 0;
            }
            else if (apiParam.timeout > 60000L) {
                apiParam.timeout = 60000;
            }

            apiParam.type           = json.optString("type", "");
            apiParam.sessionOption  = json.optString("sessionOption", "AutoLoginOnly");

            JSONObject param = json.optJSONObject("param");
            if (param != null) { //解析data
                Iterator<String> iterator = param.keys();

                //普通类型转换成String
                while (iterator.hasNext()) {
                    String key   = iterator.next();
                    Object value = param.get(key);

                    apiParam.addData(key, value.toString());
                    if (!(value instanceof JSONArray) && !(value instanceof JSONObject)) {
                        param.put(key, value.toString());
                    }
                }
                apiParam.dataString      = param.toString();
            }

            JSONObject headers          = json.optJSONObject("ext_headers");
            if (headers != null) { //解析head
                Iterator<String> headIt = headers.keys();
                String key              = "";
                String value            = "";
                while (headIt.hasNext()) {
                    key = headIt.next();
                    value = headers.getString(key);

                    // Headers with an empty key or an empty value are skipped.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        apiParam.addHeader(key, value);
                    }
                }
            }

            return apiParam;
        } catch (JSONException e) {
            // Returns null only for JSON errors; sendRequest turns that null into PARAM_ERR.
            Logger.error(TAG, "parseParams error, param=" + params);
            return null;
        }
    }

    /**
     * 解析返回结果
     */
    private ApiResult parseResponse(WVCallBackContext callbackContext, MtopParamSet paramSet, String response) {
    	// Wraps the raw response in an envelope with api, v, ret, code and data. Here v is
    	// MtopParamSet.VERSION, not the version the page sent. If the response is not a JSON
    	// object, the exception leaves success false, so the page gets an error callback.
    	ApiResult result = new ApiResult(callbackContext);
        try {
            result.setSuccess(true);

            JSONObject responseData = new JSONObject();
            responseData.put("api", paramSet.getApiName());
            responseData.put("v", paramSet.VERSION);
            responseData.put("ret", new JSONArray().put(MtopWVPlugin.SUCCESS));
            responseData.put("code", "200");
            responseData.put("data", new JSONObject(response));
            result.setData(responseData);
            
        } catch (Exception e) {
            Logger.error(TAG, "parseResponse" + e.getMessage());
            result.setSuccess(false);
        }
        return result;
    }

    /**
     * The success flag alone decides which callback receives the serialized result.
     */
    public void wvCallback(ApiResult result) {
        if (result.isSuccess()) {
            result.getJsContext().success(result.toString());
        }
        else {
            result.getJsContext().error(result.toString());
        }
    }

    /**
     * 获取UA信息
     */
    public String getUserAgent() {
        // Returns an empty string if reading the user agent throws.
        try {
            return mWebView.getUserAgentString();
        } catch (Exception e) {
            return "";
        }
    }
}
