/*
 * Turns Weex JS exceptions into crash-report records. registAndCallBack installs an exception
 * adapter on WXSDKEngine. For each exception, the adapter copies the bundle URL, versions, message
 * and function into an AdapterExceptionModule, gathers error-code fields and extra params into
 * exceptionArgs, and passes the module with the captured context to MotuReportAdapteHandler. For
 * errors in the JS group it also fires a global "exception" event on the Weex instance that raised
 * the error, carrying the exception info as a map. Any failure during this work is logged and not
 * rethrown to Weex.
 */
package com.alibaba.motu.crashreportadapterLoader;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.motu.crashreportadapter.AdapterExceptionModule;
import com.alibaba.motu.crashreportadapter.MotuReportAdapteHandler;
import com.alibaba.motu.crashreportadapter.module.AggregationType;
import com.alibaba.motu.crashreportadapter.module.BusinessType;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXJSExceptionInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 单独处理Weex相关的Throwable内容
 **/
public class WeexErrorCallBack {

    public WeexErrorCallBack(){}

    public void registAndCallBack(final Context context){
        // The context captured here is used for every report this adapter makes.
        WXSDKEngine.setJSExcetptionAdapter(new IWXJSExceptionAdapter() {


            public final String stripProtocol(String string) {
                if (string.startsWith("https:")) {
                    return string.substring(8);
                }
                if (string.startsWith("http:")) {
                    return string.substring(7);
                }
                return string;
            }

            // Key names under which the error-code fields, the instance id and the framework
            // version are stored in exceptionArgs.
            public final String keyInstanceId = "instanceId";
            public final String keyFrameworkVersion = "frameWorkVersion";
            public final String keyErrorCode = "errorCode";
            public final String keyErrorGroup = "errorGroup";
            public final String keyErrorType = "errorType";

            @Override
            public void onJSException(WXJSExceptionInfo wxjsExceptionInfo) {
                if ((wxjsExceptionInfo != null)) {
                    try {
                        AdapterExceptionModule moduleMotuError = new AdapterExceptionModule();
                        WXErrorCode errorCode = wxjsExceptionInfo.getErrCode();

                        // A null error code, or any group other than JS, is reported under the
                        // custom type "weex_native_error" instead of WEEX_ERROR.
                        if ((errorCode != null) && (errorCode.getErrorGroup() == WXErrorCode.ErrorGroup.JS)) {
                            moduleMotuError.businessType = BusinessType.WEEX_ERROR;
                        } else {
                            moduleMotuError.customizeBusinessType = "weex_native_error";
                        }

                        moduleMotuError.aggregationType = AggregationType.CONTENT;
                        String bundleUrl = wxjsExceptionInfo.getBundleUrl();
                        if(bundleUrl != null) {
                            // 去掉协议头并限制长度，方便排序和归类
                            String strippedUrl = stripProtocol(bundleUrl);
                            // Only exceptionCode is cut to 1024 characters; exceptionDetail keeps
                            // the full URL, including its scheme.
                            if (strippedUrl.length() > 1024) {
                                strippedUrl = strippedUrl.substring(0, 1024);
                            }
                            moduleMotuError.exceptionCode = strippedUrl;
                            moduleMotuError.exceptionDetail = bundleUrl;
                        }

                        String weexVersion = wxjsExceptionInfo.getWeexVersion();
                        if (weexVersion != null) {
                            moduleMotuError.exceptionVersion = weexVersion;
                        }

                        String wxjsException = wxjsExceptionInfo.getException();
                        if (wxjsException != null) {
                            moduleMotuError.exceptionArg1 = wxjsException;
                        }

                        String function = wxjsExceptionInfo.getFunction();
                        if (function != null) {
                            moduleMotuError.exceptionArg2 = function;
                        }

                        Map<String, Object> args = new HashMap<String, Object>();

                        if (errorCode != null) {
                            // The code, group and type are stored as the WXErrorCode returns them,
                            // without converting them to strings.
                            args.put(keyErrorCode, errorCode.getErrorCode());
                            args.put(keyErrorGroup, errorCode.getErrorGroup());
                            args.put(keyErrorType, errorCode.getErrorType());
                        }

                        String instanceId = wxjsExceptionInfo.getInstanceId();
                        if (instanceId != null) {
                            args.put(keyInstanceId, instanceId);
                        } else {
                            // Placeholder strings keep these keys present in every report even
                            // when the info lacks the value.
                            args.put(keyInstanceId, "no instanceId");
                        }

                        String jsFrameworkVersion = wxjsExceptionInfo.getJsFrameworkVersion();
                        if (jsFrameworkVersion != null) {
                            args.put(keyFrameworkVersion, jsFrameworkVersion);
                        } else {
                            args.put(keyFrameworkVersion, "no framework version");
                        }

                        Map<String, String> extParams = wxjsExceptionInfo.getExtParams();
                        if ((extParams != null) && (extParams.size() > 0)) {
                            // Added last, so an extra param with the same name as one of the keys
                            // above, such as "errorCode", overwrites the value set earlier.
                            args.putAll(extParams);
                        }

                        moduleMotuError.exceptionArgs = args;
                        // Records the thread that is running this callback.
                        moduleMotuError.thread = Thread.currentThread();
                        MotuReportAdapteHandler motuReportAdapteHandler = new MotuReportAdapteHandler();
                        // The record is handed on before the global event is built, so it is
                        // reported even if the event step below fails.
                        motuReportAdapteHandler.adapter(context, moduleMotuError);

                        if ((errorCode != null) && (errorCode.getErrorGroup() == WXErrorCode.ErrorGroup.JS)) {
                            // Looks up the Weex instance by the reported id; when no instance
                            // matches, the event is skipped.
                            WXSDKInstance wxsdkInstance = WXSDKManager.getInstance().getSDKInstance(wxjsExceptionInfo.getInstanceId());
                            if (wxsdkInstance != null) {
                                Map<String, Object> mapInfo;
                                try {
                                    // fastjson serialises the info object through its getters and
                                    // parses the result back into a map; if that throws, a map of
                                    // the eight known fields is built by hand.
                                    mapInfo = (Map<String, Object>) JSON.parseObject(JSON.toJSONString(wxjsExceptionInfo));
                                } catch (Exception e) {
                                    mapInfo = new HashMap<>();
                                    mapInfo.put("bundleUrl", wxjsExceptionInfo.getBundleUrl());
                                    mapInfo.put("errorCode", wxjsExceptionInfo.getErrCode());
                                    mapInfo.put("exception", wxjsExceptionInfo.getException());
                                    mapInfo.put("extParams", wxjsExceptionInfo.getExtParams());
                                    mapInfo.put("function", wxjsExceptionInfo.getFunction());
                                    mapInfo.put("instanceId", wxjsExceptionInfo.getInstanceId());
                                    mapInfo.put("jsFrameworkVersion", wxjsExceptionInfo.getJsFrameworkVersion());
                                    mapInfo.put("weexVersion", wxjsExceptionInfo.getWeexVersion());
                                }
                                // Delivers the map to the instance under the global event name
                                // "exception".
                                wxsdkInstance.fireGlobalEventCallback("exception", mapInfo);
                            }
                        }
                    } catch (Exception e) {
                        // Catching here keeps any failure in building or sending the report from
                        // propagating back into the Weex engine's exception callback.
                        Log.e("weex js err", "build weex callback data err", e);
                    }
                }
            }
        });
    }
}
