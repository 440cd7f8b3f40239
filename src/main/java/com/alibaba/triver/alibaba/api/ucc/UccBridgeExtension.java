/*
 * Exposes three bridge actions that let a mini-app bind, trust-login or unbind an account for a
 * given site through the member SDK's UCC service. Each action checks that the request has a
 * non-empty site. It then initializes the member SDK with the application context and, only inside
 * the init success callback, installs the shared user-token provider if none is set before calling
 * the service. Results reach the page through the bridge callback: success is a plain success
 * response, and failures go through onFailCallback with fixed codes 1108 (missing site), 1101
 * (init failure) or 1199 (exception), or with the SDK's own code.
 */
package com.alibaba.triver.alibaba.api.ucc;

import android.text.TextUtils;

import com.ali.user.open.core.AliMemberSDK;
import com.ali.user.open.core.callback.InitResultCallback;
import com.ali.user.open.core.callback.MemberCallback;
import com.ali.user.open.core.model.RpcRequest;
import com.ali.user.open.core.model.RpcRequestCallbackWithCode;
import com.ali.user.open.core.model.RpcResponse;
import com.ali.user.open.core.service.RpcService;
import com.ali.user.open.ucc.UccCallback;
import com.ali.user.open.ucc.UccDataProvider;
import com.ali.user.open.ucc.UccService;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UccBridgeExtension implements BridgeExtension {

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void uccBind(@BindingApiContext ApiContext apiContext, @BindingRequest final JSONObject params, @BindingCallback final BridgeCallback callback) {
        try {
            // The cast to String means a site of another JSON type, such as a number, throws
            // ClassCastException, which the outer catch reports as 1199; a null or empty site
            // gives 1108 before the SDK is touched.
            if (params == null || TextUtils.isEmpty((String) params.get("site"))) {
                onFailCallback(callback, 1108, "site不能为空");
                return;
            }
            // Read once here and captured by the init callback; it must be final for the anonymous
            // class to use it.
            final String site = (String) params.get("site");
            // All SDK work happens inside this callback, so bind is attempted only after init has
            // reported success.
            InitResultCallback initCallback = new InitResultCallback() {
                @Override
                public void onSuccess() {
                    // The data provider is process-wide state on the UCC service and is installed
                    // lazily: whichever action runs first sets it, and later calls keep the
                    // existing provider, even one installed elsewhere.
                    if (AliMemberSDK.getService(UccService.class).getUccDataProvider() == null) {
                        setUccDataProvider();
                    }
                    // Every request field, site included, is forwarded as a string through
                    // String.valueOf; for example {site:"x", n:1} becomes {site=x, n=1}, and a
                    // JSON null value becomes the text "null".
                    Map<String, String> paramsMap = new HashMap<>();
                    for (Map.Entry<String, Object> param : params.entrySet()) {
                        paramsMap.put(param.getKey(), String.valueOf(param.getValue()));
                    }
                    // The page's activity is passed so the SDK has a foreground activity to work
                    // with, and the result arrives later in the UccCallback rather than as a
                    // return value.
                    AliMemberSDK.getService(UccService.class).bind(apiContext.getActivity(), site, paramsMap, new UccCallback() {
                        @Override
                        public void onSuccess(String s, Map map) {
                            if (callback != null) {
                                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                            }
                        }

                        @Override
                        public void onFail(String s, int errorCode, String errorMsg) {
                            // The SDK's error code is forwarded unchanged; only an empty message
                            // is replaced by a fixed bind-failure text.
                            onFailCallback(callback, errorCode, TextUtils.isEmpty(errorMsg) ? "绑定失败" : errorMsg);
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // The SDK's own code and message are dropped here, so every init failure
                    // reaches the page as 1101.
                    onFailCallback(callback, 1101, "初始化失败");
                }
            };
            // Init is requested on every call with the application context and a fixed site name
            // string, and only the callback decides whether the action goes on.
            AliMemberSDK.init(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), "taobao", initCallback);
        } catch (Exception e) {
            // Only exceptions thrown synchronously in this method land here; failures inside the
            // asynchronous callbacks are reported through those callbacks instead.
            onFailCallback(callback, 1199, "系统异常");
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void uccTrustLogin(@BindingApiContext ApiContext apiContext, @BindingRequest final JSONObject params, @BindingCallback final BridgeCallback callback) {
        try {
            if (params == null || TextUtils.isEmpty((String) params.get("site"))) {
                onFailCallback(callback, 1108, "site不能为空");
                return;
            }
            InitResultCallback initCallback = new InitResultCallback() {
                @Override
                public void onSuccess() {
                    if (AliMemberSDK.getService(UccService.class).getUccDataProvider() == null) {
                        setUccDataProvider();
                    }
                    // Unlike uccBind, site is read inside the callback, from the same params
                    // object, after init has completed.
                    String site = (String) params.get("site");
                    Map<String, String> paramsMap = new HashMap<>();
                    for (Map.Entry<String, Object> param : params.entrySet()) {
                        paramsMap.put(param.getKey(), String.valueOf(param.getValue()));
                    }
                    // The flow is the same as bind but ends in trustLogin, and an empty failure
                    // message becomes a fixed login-failure text.
                    AliMemberSDK.getService(UccService.class).trustLogin(apiContext.getActivity(), site, paramsMap, new UccCallback() {
                        @Override
                        public void onSuccess(String s, Map map) {
                            if (callback != null) {
                                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                            }
                        }

                        @Override
                        public void onFail(String s, int errorCode, String errorMsg) {
                            onFailCallback(callback, errorCode, TextUtils.isEmpty(errorMsg) ? "免登失败" : errorMsg);
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    onFailCallback(callback, 1101, "初始化失败");
                }
            };
            AliMemberSDK.init(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), "taobao", initCallback);
        } catch (Exception e) {
            onFailCallback(callback, 1199, "系统异常");
        }
    }

    @ActionFilter
    @ThreadType(ExecutorType.URGENT)
    public void uccUnbind(@BindingApiContext ApiContext context, @BindingRequest final JSONObject params, @BindingCallback final BridgeCallback callback) {
        try {
            if (params == null || TextUtils.isEmpty((String) params.get("site"))) {
                onFailCallback(callback, 1108, "site不能为空");
                return;
            }
            InitResultCallback initCallback = new InitResultCallback() {
                @Override
                public void onSuccess() {
                    final String site = (String) params.get("site");
                    if (AliMemberSDK.getService(UccService.class).getUccDataProvider() == null) {
                        setUccDataProvider();
                    }
                    // Unbind takes only the site, so the other request fields are not converted or
                    // forwarded.
                    AliMemberSDK.getService(UccService.class).unbind(site, new UccCallback() {
                        @Override
                        public void onSuccess(String s, Map map) {
                            if (callback != null) {
                                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                            }
                        }

                        @Override
                        public void onFail(String s, int errorCode, String errorMsg) {
                            onFailCallback(callback, errorCode, TextUtils.isEmpty(errorMsg) ? "解绑失败" : errorMsg);
                        }
                    });
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    onFailCallback(callback, 1101, "初始化失败");
                }
            };
            AliMemberSDK.init(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), "taobao", initCallback);
        } catch (Exception e) {
            onFailCallback(callback, 1199, "系统异常");
        }
    }

    /**
     * Shared error path: with a null bridge callback every failure becomes a silent no-op,
     * matching the null checks on the success paths.
     */
    private void onFailCallback(BridgeCallback callback, int errorCode, String errorMsg) {
        if (callback != null) {
            callback.sendBridgeResponse(new BridgeResponse.Error(errorCode, errorMsg));
        }
    }

    /**
     * Static and public, so it can be called without an instance; each call replaces the service's
     * provider with a new anonymous one.
     */
    public static void setUccDataProvider() {
        AliMemberSDK.getService(UccService.class).setUccDataProvider(new UccDataProvider() {
            @Override
            public void getUserToken(final String siteId, final MemberCallback<String> callback) {
                RpcRequest userTokenRequest = new RpcRequest();
                userTokenRequest.target = "mtop.alibaba.ucc.taobao.apply.usertoken";
                userTokenRequest.version = "1.0";
                // Both flags are enabled on the request before it is sent, and the response body
                // is read as a UserTokenModel.
                userTokenRequest.NEED_ECODE = true;
                userTokenRequest.NEED_SESSION = true;
                AliMemberSDK.getService(RpcService.class).remoteBusiness(userTokenRequest, UserTokenModel.class, new RpcRequestCallbackWithCode() {
                    @Override
                    public void onSuccess(RpcResponse rpcResponse) {
                        UserTokenModel tokenModel = (UserTokenModel) rpcResponse.returnValue;
                        // A response without a return value counts as failure; otherwise userToken
                        // is passed on as is, even if it is null.
                        if (rpcResponse != null && rpcResponse.returnValue != null) {
                            String userToken = tokenModel.userToken;
                            if (callback != null) {
                                callback.onSuccess(userToken);
                            }
                        } else {
                            if (callback != null) {
                                // Every failure path reports 1109 with an empty message, so the
                                // SDK cannot tell an empty response from a system or business
                                // error.
                                callback.onFailure(1109, "");
                            }
                        }
                    }

                    @Override
                    public void onSystemError(String s, RpcResponse rpcResponse) {
                        if (callback != null) {
                            callback.onFailure(1109, "");
                        }
                    }

                    @Override
                    public void onError(String s, RpcResponse rpcResponse) {
                        if (callback != null) {
                            callback.onFailure(1109, "");
                        }
                    }
                });
            }
        });
    }

    @Override
    public Permission permit() {
        return null;
    }

}
