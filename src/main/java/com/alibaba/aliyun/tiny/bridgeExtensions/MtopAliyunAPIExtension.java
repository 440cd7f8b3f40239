/*
 * Implements the aliyunRequest bridge action, which lets a mini program call cloud console APIs as
 * Mtop requests. The headers JSON string is parsed first, and its x-aliyun-inner value chooses the
 * request type: none gives a MiniAppCall tagged with the app id, true or openapi gives a
 * CommonOneConsoleRequest, container gives an OneConsoleContainerRequest, and any other value
 * fails. MercuryClient sends the request, and the RequestCallback turns the reply into a JSON
 * envelope through buildSuccessResultObject, or into an error envelope through
 * buildFailResultObject and ErrorResponseHelper.
 */
package com.alibaba.aliyun.tiny.bridgeExtensions;

import android.util.Log;

import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.base.exception.ExtendHandlerException;
import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.tiny.api.request.MiniAppCall;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.FacadeFactory;
import com.alibaba.android.galaxy.facade.RequestCallback;
import com.alibaba.android.mercury.client.MercuryClient;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;

/**
 * @Description: mtop 请求的API接口类
 */
public class MtopAliyunAPIExtension implements BridgeExtension {

    /**
     * Log tag shared by every debug line of the request flow.
     */
    private static final String TAG = "mtop_open_api";

    @ActionFilter
    public void aliyunRequest(@BindingApiContext ApiContext apiContext,
                              @BindingParam("method") String method,
                              @BindingParam("headers") String headersStr,
                              @BindingParam("data") JSONObject dataParams,
                              @BindingRequest JSONObject request,
                              @BindingCallback final BridgeCallback callback) {
        Log.d(TAG, "start");
        Log.d(TAG, "method: " + method);
        Log.d(TAG, "headers: " + headersStr);
        Log.d(TAG, "data: " + dataParams);

        ARouter.getInstance().navigation(AppService.class).getMtopEnv().getEnvMode();

        //解析头部数据
        Map<String, String> headerMap = parseHeader(headersStr);

        // headers must be a JSON object of string pairs such as {"x-aliyun-inner":"true"}; if
        // parsing yields no map, the call ends at once with the generic unknown-error envelope.
        if (headerMap == null) {
            callback.sendJSONResponse(buildFailResultObject(null));
            return;
        }

        // A missing x-aliyun-inner header selects the mini-app plugin call; the other values match
        // ignoring case, so "OpenAPI" acts like "openapi".
        String innerSig = headerMap.get("x-aliyun-inner");
        MtopParamSet paramSet = null;
        // Any exception while building the request, such as calling getString on a null data
        // object, ends in the generic fail envelope and nothing is sent.
        try {
            AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
            if (innerSig == null) {
                //小程序tiny服务扩展请求
                MiniAppCall call = new MiniAppCall();
                // The app code comes from the calling mini program's context, not from the data
                // payload.
                call.appCode = apiContext.getAppId();
                call.product = dataParams.getString("product");
                call.action = dataParams.getString("action");
                call.region = dataParams.getString("region");
                call.params = dataParams.getString("params");
                // The public API_NAME field is filled from getApiName on each branch before the
                // request is sent.
                call.API_NAME = call.getApiName();

                // Sub-users always send with NEED_ECODE false; for other accounts, including when
                // no account service resolves, the request's own needEcode decides.
                if (accountService != null && accountService.isSubuser()) {
                    call.NEED_ECODE = false;
                } else {
                    call.NEED_ECODE = call.needEcode();
                }
                Log.d(TAG,"appCode: " + call.appCode);
                Log.d(TAG,"product: " + call.product);
                Log.d(TAG,"action: " + call.action);
                Log.d(TAG,"region: " + call.region);
                Log.d(TAG,"params: " + call.params);
                paramSet = call;

            } else if ("true".equalsIgnoreCase(innerSig) || "openapi".equalsIgnoreCase(innerSig)) {
                //console格式适配OPENAPI 规范
                CommonOneConsoleRequest call = new CommonOneConsoleRequest();
                call.product = dataParams.getString("product");
                call.action = dataParams.getString("action");
                call.region = dataParams.getString("region");
                call.params = dataParams.getString("params");
                call.API_NAME = call.getApiName();
                if (accountService != null && accountService.isSubuser()) {
                    call.NEED_ECODE = false;
                } else {
                    call.NEED_ECODE = call.needEcode();
                }
                Log.d(TAG,"product: " + call.product);
                Log.d(TAG,"action: " + call.action);
                Log.d(TAG,"region: " + call.region);
                Log.d(TAG,"params: " + call.params);
                paramSet = call;

            } else if ("container".equalsIgnoreCase(innerSig)) {
                //console适配Container
                OneConsoleContainerRequest call = new OneConsoleContainerRequest(
                        dataParams.getString("appName"),
                        dataParams.getString("action"),
                        dataParams.getString("params"));
                // The container request takes appName in place of product and carries no region;
                // its ecode flag follows the same sub-user rule.
                if (accountService != null && accountService.isSubuser()) {
                    call.NEED_ECODE = false;
                } else {
                    call.NEED_ECODE = call.needEcode();
                }
                call.API_NAME = call.getApiName();

                paramSet = call;
            } else {
                callback.sendJSONResponse(buildFailResultObject(null));
                return;
            }
        } catch (Exception e) {
            callback.sendJSONResponse(buildFailResultObject(null));
            return;
        }

        // Turns the outcome of the request into a bridge reply: success parses the result text, an
        // exception carries its message, and a failure sends the generic envelope.
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                // The reply object is turned into text with String.valueOf before it is parsed as
                // JSON.
                handleSuccessResponse(String.valueOf(o));
            }

            public void handleSuccessResponse(String result) {
                // handleSuccessResponse is not an override, so super.onSuccess is called here with
                // the string form rather than in onSuccess.
                super.onSuccess(result);
                JSONObject resultJson = null;
                try {
                    JSONObject mtopJson = JSONObject.parseObject(result);
                    resultJson = buildSuccessResultObject(mtopJson);
                    callback.sendJSONResponse(resultJson);
                } catch (Exception e) {
                    // When parsing fails, resultJson is still null, and the object the helper
                    // returns is what gets sent.
                    JSONObject exceptionResult = ErrorResponseHelper.setErrorResponse(resultJson, "获取信息异常，请稍后再试");
                    Log.d(TAG, exceptionResult.toJSONString());
                    callback.sendJSONResponse(exceptionResult);
                }
            }

            @Override
            public void onException(HandlerException e) {
                super.onException(e);
                JSONObject resultJson = null;
                try {
                    // The exception's message, plus its return code for ExtendHandlerException,
                    // goes into the fail envelope.
                    resultJson = buildFailResultObject(e);
                    Log.d(TAG, resultJson.toJSONString());
                    callback.sendJSONResponse(resultJson);
                } catch (Exception ex) {
                    JSONObject exceptionResult = ErrorResponseHelper.setErrorResponse(resultJson, "内部处理错误");
                    Log.d(TAG, exceptionResult.toJSONString());
                    callback.sendJSONResponse(exceptionResult);
                }
            }

            @Override
            public void onFail(Object o) {
                super.onFail(o);
                JSONObject resultJson = null;
                try {
                    // Sends the generic unknown-error envelope regardless of the failure object
                    // passed in.
                    resultJson = buildFailResultObject(null);
                    Log.d(TAG, resultJson.toJSONString());
                    callback.sendJSONResponse(resultJson);
                } catch (Exception e) {
                    JSONObject exceptionResult = ErrorResponseHelper.setErrorResponse(resultJson, "内部处理错误");
                    Log.d(TAG, exceptionResult.toJSONString());
                    callback.sendJSONResponse(exceptionResult);
                }
            }

        };


        // The facade comes from FacadeFactory.make with all three flags false; the reply arrives
        // later through requestCallback, not in this method.
        MercuryClient.getInstance().fetchData(paramSet, FacadeFactory.make(false, false, false), requestCallback);
    }


    /**
     * Wraps a reply in a success envelope, with code "200" and success "true" as strings, and data
     * set to the reply's result object if present, else the whole reply. For {"result":{"id":1}}
     * data is {"id":1}, and for {"id":1} data is {"id":1} as well.
     */
    private JSONObject buildSuccessResultObject(JSONObject mtopJson) {
        JSONObject resultJson = new JSONObject();
        resultJson.put("code",  "200");
        resultJson.put("message",  "successful");
        resultJson.put("success", "true");

        JSONObject data = mtopJson.getJSONObject("result");
        if (data != null) {
            resultJson.put("data", data);
        } else {
            data = mtopJson;
            resultJson.put("data", data);
        }
        JSONArray ret = new JSONArray();
        ret.add("SUCCESS::调用成功");
        // On success ret is a one-element array, while buildFailResultObject stores it as a
        // string.
        resultJson.put("ret", ret);
        return resultJson;
    }

    /**
     * Builds the error envelope with ret as "code::message": ExtendHandlerException supplies its
     * getRetCode, other exceptions use FAIL_BIZ_UNKNOWN_ERROR, and a null e uses
     * FAIL_BIZ_UNKNOWN_ERROR with a fixed unknown-error message. For example, retCode "X" with
     * message "timeout" gives "X::timeout".
     */
    private JSONObject buildFailResultObject(HandlerException e) {
        JSONObject resultJson = new JSONObject();
        JSONArray ret = new JSONArray();
        if (e != null) {
            if( e instanceof ExtendHandlerException) {
                ExtendHandlerException extendException = (ExtendHandlerException)e;
                ret.add(extendException.getRetCode() + "::" + e.getMessage());
            } else {
                ret.add("FAIL_BIZ_UNKNOWN_ERROR" + "::" + e.getMessage());
            }
            ErrorResponseHelper.setErrorResponse(resultJson, e.getMessage());
        } else {
            ret.add("FAIL_BIZ_UNKNOWN_ERROR" + "::未知错误");
            ErrorResponseHelper.setErrorResponse(resultJson, "未知错误");
        }
        // Only the single entry is stored, as a string rather than the array, e.g.
        // "FAIL_BIZ_UNKNOWN_ERROR::timeout".
        resultJson.put("ret", ret.getString(0));
        return resultJson;
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }

    //解析头部header
    private Map<String, String> parseHeader(String headersStr) {
        Map<String, String> headerMap = null;
        // Parses the headers string into string pairs, using fastjson's TypeReference to keep the
        // generic map type.
        headerMap = JSONObject.parseObject(headersStr, new TypeReference<Map<String, String>>(){});
        return headerMap;

    }

}
