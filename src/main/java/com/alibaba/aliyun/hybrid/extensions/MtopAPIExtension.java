/*
 * Runs a mini-app's aliyunRequest bridge call as an MTOP request and maps the response back to the
 * page. The x-aliyun-inner header picks one of three parameter sets filled from the data object,
 * after which a MtopBusiness is built with the package TTID, the request method, login ticket and
 * language headers, and the caller's own headers. A listener sends every outcome through
 * mtopResponseParser, which answers the bridge with a normalised success or failure object or
 * hands session, ticket and risk codes to HybridManager. HybridManager also supplies the subuser
 * state and cookies.
 */
package com.alibaba.aliyun.hybrid.extensions;

import android.text.TextUtils;
import android.util.Log;

import com.bridge.callback.RpcClientBridge;
import com.alibaba.aliyun.base.component.datasource.oneconsole.CommonOneConsoleRequest;
import com.alibaba.aliyun.base.component.datasource.oneconsole.OneConsoleContainerRequest;
import com.alibaba.aliyun.base.component.datasource.paramset.MtopParamSet;
import com.alibaba.aliyun.base.env.Config;
import com.alibaba.aliyun.hybrid.manager.HybridManager;
import com.alibaba.aliyun.hybrid.SubuserCookiesAIDL;
import com.alibaba.aliyun.hybrid.api.request.MiniAppCall;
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
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.taobao.windmill.module.base.Status;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

public class MtopAPIExtension implements BridgeExtension {
    private static final String TAG = "mtop_open_api";

    @ActionFilter
    public void aliyunRequest(@BindingApiContext ApiContext apiContext,
                              @BindingParam("method") String method,
                              @BindingParam("headers") String headers,
                              @BindingParam("data") JSONObject data,
                              @BindingRequest JSONObject request,
                              @BindingCallback BridgeCallback callback) {
        Log.d(TAG, "start");
        Log.d(TAG, "method: " + method);
        Log.d(TAG, "headers: " + headers);
        Log.d(TAG, "data: " + data);
        HybridManager.getInstance().getEnv();
        RpcClientBridge rpcBridge = new RpcClientBridge(callback, apiContext.getActivity());

        // The headers string becomes a string map; when fastjson returns null, as it does for null
        // or empty text, an empty map takes its place so the lookup and merge below need no null
        // checks.
        Map<String, String> heads = JSONObject.parseObject(headers,
                new TypeReference<Map<String, String>>() {
                });
        if (heads == null) {
            heads = new HashMap<>();
        }

        if (heads != null) {
            MtopParamSet paramSet;
            // An absent x-aliyun-inner builds a MiniAppCall tagged with the app id, "true" or
            // "openapi" in any case builds a CommonOneConsoleRequest, "container" builds a
            // OneConsoleContainerRequest from appName, action and params, and any other value
            // fails at once; {"x-aliyun-inner":"OpenAPI"} takes the second branch.
            String aliyunInner = heads.get("x-aliyun-inner");
            try {
                if (aliyunInner == null) {
                    MiniAppCall miniAppCall = new MiniAppCall();
                    miniAppCall.appCode = apiContext.getAppId();
                    miniAppCall.product = data.getString("product");
                    miniAppCall.action = data.getString("action");
                    miniAppCall.region = data.getString("region");
                    miniAppCall.params = data.getString("params");
                    miniAppCall.API_NAME = miniAppCall.getApiName();
                    // In every branch a subuser gets NEED_ECODE false; for other users the
                    // parameter set decides through needEcode.
                    if (HybridManager.getInstance().isSubuser()) {
                        miniAppCall.NEED_ECODE = false;
                    } else {
                        miniAppCall.NEED_ECODE = miniAppCall.needEcode();
                    }
                    paramSet = miniAppCall;


                    Log.d(TAG, "product: " + miniAppCall.product);
                    Log.d(TAG, "action: " + miniAppCall.action);
                    Log.d(TAG, "region: " + miniAppCall.region);
                    Log.d(TAG, "params: " + miniAppCall.params);
                } else if ("true".equalsIgnoreCase(aliyunInner) || "openapi".equalsIgnoreCase(aliyunInner)) {
                    CommonOneConsoleRequest commonOneConsoleRequest = new CommonOneConsoleRequest();
                    commonOneConsoleRequest.product = data.getString("product");
                    commonOneConsoleRequest.action = data.getString("action");
                    commonOneConsoleRequest.region = data.getString("region");
                    commonOneConsoleRequest.params = data.getString("params");
                    commonOneConsoleRequest.API_NAME = commonOneConsoleRequest.getApiName();
                    if (HybridManager.getInstance().isSubuser()) {
                        commonOneConsoleRequest.NEED_ECODE = false;
                    } else {
                        commonOneConsoleRequest.NEED_ECODE = commonOneConsoleRequest.needEcode();
                    }
                    paramSet = commonOneConsoleRequest;

                    Log.d(TAG, "product: " + commonOneConsoleRequest.product);
                    Log.d(TAG, "action: " + commonOneConsoleRequest.action);
                    Log.d(TAG, "region: " + commonOneConsoleRequest.region);
                    Log.d(TAG, "params: " + commonOneConsoleRequest.params);
                } else if ("container".equalsIgnoreCase(aliyunInner)) {
                    OneConsoleContainerRequest request1 = new OneConsoleContainerRequest(data.getString("appName"),
                            data.getString("action"), data.getString("params"));
                    if (HybridManager.getInstance().isSubuser()) {
                        request1.NEED_ECODE = false;
                    } else {
                        request1.NEED_ECODE = request1.needEcode();
                    }
                    request1.API_NAME = request1.getApiName();
                    paramSet = request1;
                } else {
                    rpcBridge.failed(Status.EXCEPTION, new JSONObject());
                    return;
                }
            } catch (Exception ignore) {
                // A null data object or any error while filling a parameter set ends the call with
                // an EXCEPTION failure and an empty object, and no request is sent.
                rpcBridge.failed(Status.EXCEPTION, new JSONObject());
                return;
            }
            String ttid = Config.getPackageTTID(apiContext.getAppContext());
            MtopBusiness business = MtopBusiness.build(Mtop.instance(null, apiContext.getAppContext()), paramSet, ttid);
            // An empty method and any value other than a case-insensitive "get" both select POST.
            if (TextUtils.isEmpty(method)) {
                business.reqMethod(MethodEnum.POST);
            } else if ("get".equalsIgnoreCase(method)) {
                business.reqMethod(MethodEnum.GET);
            } else {
                business.reqMethod(MethodEnum.POST);
            }
            // A subuser is marked with x-account-type subuser and takes its ticket from the
            // login_aliyunid_ticket cookie, falling back to the subuser cookie object when that
            // cookie is empty; a main account always sends the cookie ticket. Tickets are
            // URL-encoded, and a missing cookie ticket is sent as an empty value.
            Map<String, String> header = new HashMap<>(2);
            String loginAliyunidTicket = HybridManager.getInstance().getCookie("login_aliyunid_ticket");
            String aliyunLang = HybridManager.getInstance().getCookie("aliyun_lang");
            if (HybridManager.getInstance().isSubuser()) {
                header.put("x-account-type", "subuser");
                if (TextUtils.isEmpty(loginAliyunidTicket)) {
                    SubuserCookiesAIDL subuserCookie = HybridManager.getInstance().getSubuserCookie();
                    if (subuserCookie != null) {
                        if (subuserCookie.login_aliyunid_ticket != null) {
                            header.put("x-aliyun-login-ticket", encode(subuserCookie.login_aliyunid_ticket));
                        }
                    }
                } else {
                    header.put("x-aliyun-login-ticket", encode(loginAliyunidTicket));
                }
            } else {
                header.put("x-aliyun-login-ticket", encode(loginAliyunidTicket));
            }
            // The language cookie is sent as read, without encoding.
            header.put("aliyun_lang", aliyunLang);
            // Caller headers are copied last, so a caller key such as x-aliyun-login-ticket
            // replaces the value set above; x-aliyun-inner itself is forwarded too.
            for (Map.Entry<String, String> entry : heads.entrySet()) {
                header.put(entry.getKey(), entry.getValue());
            }
            business.headers(header);
            Log.d(TAG, "appid: " + apiContext.getAppId());
            business.registerListener(new IRemoteBaseListener() {
                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    if (mtopResponse.isSessionInvalid()) {
                        if (HybridManager.getInstance().isSubuser()) {
                            HybridManager.getInstance().expireSubuser();
                        }
                        HybridManager.getInstance().login();
                    } else {
                        MtopAPIExtension.this.mtopResponseParser(rpcBridge, mtopResponse);
                    }
                }

                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    MtopAPIExtension.this.mtopResponseParser(rpcBridge, mtopResponse);
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    MtopAPIExtension.this.mtopResponseParser(rpcBridge, mtopResponse);
                }
            });
            // WUA is attached only when the chosen parameter set asks for it, and the request
            // starts only after headers and listener are in place.
            if (paramSet.needWua()) {
                business.useWua();
            }
            business.startRequest();
        }
    }

    @Override
    public Permission permit() {
        return null;
    }

    /**
     * URL-encodes with UTF-8 and returns "" for null or empty input; UTF-8 is always supported on
     * the Java platform, so the catch leaves "" only in theory.
     */
    private String encode(String str) {
        String name = "";
        try {
            name = TextUtils.isEmpty(str) ? "" : URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        return name;
    }

    /**
     * Wraps a successful body in an envelope whose code, message and success fields are strings,
     * using the body's data.result when present and otherwise the whole data object;
     * {"data":{"result":[1,2]}} becomes
     * {"code":"200","message":"successful","success":"true","data":[1,2]}.
     */
    private JSONObject buildSuccessResultObject(JSONObject data) {
        JSONObject result = new JSONObject();
        result.put("code", "200");
        result.put("message", "successful");
        result.put("success", "true");
        JSONObject dataObject = data.getJSONObject("data");
        if (dataObject.containsKey("result")) {
            result.put("data", dataObject.get("result"));
        } else {
            result.put("data", dataObject);
        }

        return result;
    }

    /**
     * Keeps only the first ret entry as a string, so {"ret":["FAIL_SYS_SESSION_EXPIRED::msg"]}
     * becomes {"ret":"FAIL_SYS_SESSION_EXPIRED::msg"}; a body without ret yields an empty object.
     */
    private JSONObject buildFailResultObject(JSONObject data) {
        JSONObject object = new JSONObject();
        JSONArray ret = (JSONArray) data.get("ret");
        if (ret != null) {
            object.put("ret", ret.getString(0));
        }
        return object;
    }

    /**
     * Bodies are decoded from the byte data with the platform's default charset. A failure takes
     * its code from getRetCode, or from the first ret entry when that is empty; a failure with no
     * code at all sends nothing back.
     */
    private void mtopResponseParser(RpcClientBridge rpcBridge, MtopResponse mtopResponse) {
        try {
            if (mtopResponse.isApiSuccess()) {
                JSONObject dataJSONObject = JSONObject.parseObject(new String(mtopResponse.getBytedata()));
                JSONObject data = buildSuccessResultObject(dataJSONObject);
                rpcBridge.success(data);
            } else {
                String retCode = mtopResponse.getRetCode();
                if (TextUtils.isEmpty(retCode) && mtopResponse.getRet() != null && mtopResponse.getRet().length > 0) {
                    retCode = mtopResponse.getRet()[0];
                }
                if (!TextUtils.isEmpty(retCode)) {
                    JSONObject dataJSONObject = JSONObject.parseObject(new String(mtopResponse.getBytedata()));
                    JSONObject data = buildFailResultObject(dataJSONObject);
                    // Risk, ticket and session codes go to checkRisk, updateTicket and login with
                    // no reply from here, the certification and RAM codes fail with NO_PERMISSION,
                    // and every other code fails with EXCEPTION; both failure kinds carry the
                    // first ret entry.
                    switch (retCode) {
                        case "FAIL_BIZ_ON_RISK": {
                            HybridManager.getInstance().checkRisk(new String(mtopResponse.getBytedata()));
                            break;
                        }
                        case "NOT_REALNAME_CERTIFIED":
                        case "FAIL_BIZ_RAM_FORBIDDEN":
                        case "NOT_STUDENT_CERTIFIED": {
                            rpcBridge.failed(Status.NO_PERMISSION, data);
                            break;
                        }
                        case "FAIL_BIZ_AccountInfoNotExist":
                        case "FAIL_BIZ_TICKET_NOT_VALID": {
                            HybridManager.getInstance().updateTicket();
                            break;
                        }
                        case "FAIL_SYS_SESSION_EXPIRED": {
                            HybridManager.getInstance().login();
                            break;
                        }
                        default: {
                            rpcBridge.failed(Status.EXCEPTION, data);
                            break;
                        }
                    }
                }
            }
        } catch (Exception ignore) {
            // Any exception while parsing or building the reply becomes an EXCEPTION failure with
            // an empty object.
            rpcBridge.failed(Status.EXCEPTION, new JSONObject());
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }
}
