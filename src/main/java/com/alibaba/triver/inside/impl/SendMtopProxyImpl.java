/*
 * Sends Mtop API calls for mini-apps and turns each outcome into a SendMtopResponse, either
 * through a configured MtopBusiness (requestSync, requestAsync) or through INetworkProxy
 * (requestInnerSync, requestInnerAsync). The MtopBusiness pair shares buildMtopBusiness, which
 * picks the Mtop instance and domains and applies timeouts, login and open-API settings, headers
 * and any stored access token. After a response arrives, clearAccessTokenOnExpire removes the
 * stored token when expiry is reported, so the next build stops attaching it. reportMtopError, the
 * count dispatcher and flow logs record failures and successes. On the MtopBusiness paths, null
 * params or an empty api end early with error code "2".
 */
package com.alibaba.triver.inside.impl;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.jsapi.mtop.a_2;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.mtop.IMtopProxy;
import com.alibaba.ariver.kernel.common.mtop.SendMtopParams;
import com.alibaba.ariver.kernel.common.mtop.SendMtopResponse;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.motu.tbrest.utils.e_2;
import com.alibaba.triver.extensions.AppLifecycleExtension;
import com.alibaba.triver.kit.api.model.NetworkRequest;
import com.alibaba.triver.kit.api.model.NetworkResponse2;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;
import com.alibaba.triver.kit.api.proxy.ITriverCountDispatcherProxy;
import com.alibaba.triver.permission.TBAccessToken;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import mtopsdk.common.util.StringUtils;
import mtopsdk.mtop.domain.ApiTypeEnum;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;

public class SendMtopProxyImpl implements IMtopProxy {

    private static final String TAG = "SendMtopProxyImpl";

    /**
     * Session option value that turns the login UI off in buildMtopBusiness; any other value,
     * including null, leaves it on.
     */
    private static final String AUTO_LOGIN_ONLY = "AutoLoginOnly";

    /**
     * Blocks on syncRequest and copies the return code, message, raw bytes and API success flag
     * into a new SendMtopResponse. If syncRequest returns null, the response keeps its default
     * fields and no monitoring runs. The start time taken below feeds the duration event on
     * success.
     */
    @Override
    public SendMtopResponse requestSync(SendMtopParams params) {
        Log.e(TAG, "sendMtop start: " + (params != null ? params.api : null));
        long time = System.currentTimeMillis();
        final SendMtopResponse result = new SendMtopResponse();
        // Checked before building because buildMtopBusiness dereferences params; the monitor line
        // still records api|v when params exist.
        if (params == null || TextUtils.isEmpty(params.api)) {
            result.errorCode = String.valueOf(2);
            result.errorMsg = "invalid parameter!";
            //监控失败原因
            RVProxy.get(RVMonitor.class).flowLog("MTOP_SYNC_FAILED", (params != null ? params.api + "|" + params.v : null) + "|" + result.errorCode + result.errorMsg, "Api", "", null, null);
            Log.e(TAG, "sendMtop failed: " + (params != null ? params.api : null));
            return result;
        }
        MtopBusiness mtopBusiness = buildMtopBusiness(params);
        MtopResponse mtopResponse = mtopBusiness.syncRequest();
        if (mtopResponse != null) {
            result.errorCode = mtopResponse.getRetCode();
            result.errorMsg = mtopResponse.getRetMsg();
            result.data = mtopResponse.getBytedata();
            result.success = mtopResponse.isApiSuccess();
            e_2.d(" SENDMTOP:" + result.success + result.errorCode + result.errorMsg);
            // Runs on every non-null response, not only failures, because expiry is detected from
            // either the return code or the JSON body.
            clearAccessTokenOnExpire(result.errorCode, result.data, params);
            if (!mtopResponse.isApiSuccess()) {
                // handle error
                reportMtopError(mtopResponse, params.getExtParams("pluginId"));
                RVProxy.get(RVMonitor.class).flowLog("MTOP_REQUEST_FAILED", "sync|" + params.api + "|" + params.v + "|" + result.errorCode + result.errorMsg, "Api", "", null, null);
            } else {//成功qps统计
                // One event object is dispatched twice: first with subtype 1, then with subtype 3
                // and the elapsed milliseconds, so the two dispatches differ only in subtype and
                // duration.
                ITriverCountDispatcherProxy.DurationCountEvent qpsEvent = new ITriverCountDispatcherProxy.DurationCountEvent();
                qpsEvent.type = 2;
                qpsEvent.subtype = 1;
                RVProxy.get(ITriverCountDispatcherProxy.class).dispatch(qpsEvent);
                //耗时统计
                qpsEvent.subtype = 3;
                qpsEvent.duration = System.currentTimeMillis() - time;
                RVProxy.get(ITriverCountDispatcherProxy.class).dispatch(qpsEvent);
                RVProxy.get(RVMonitor.class).flowLog("MTOP_REQUEST_SUCCESS", "sync|" + params.api + "|" + params.v + "|TimeCost=" + qpsEvent.duration, "Api", "", null, null);
            }
        }
        Log.e(TAG, "sendMtop success: " + params.api);
        return result;
    }

    /**
     * Asynchronous counterpart of requestSync: the listener fills the shared result object and
     * passes it to callback. Invalid parameters go straight to the callback with code "2" and are
     * not logged to the monitor.
     */
    @Override
    public void requestAsync(final SendMtopParams params, final IMtopProxy.Callback callback) {
        final long start = System.currentTimeMillis();
        final SendMtopResponse result = new SendMtopResponse();
        if (params == null || TextUtils.isEmpty(params.api)) {
            result.errorCode = String.valueOf(2);
            result.errorMsg = "invalid parameter!";
            if (callback != null) {
                callback.onResult(result);
            }
            return;
        }
        MtopBusiness mtopBusiness = buildMtopBusiness(params);
        mtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // Delegates the result filling and reporting to onError. The token check
                // afterwards reads the code that onError copied into result, which is only set
                // when callback is non-null.
                onError(i, mtopResponse, o);
                clearAccessTokenOnExpire(result.errorCode, mtopResponse.getBytedata(), params);
                RVProxy.get(RVMonitor.class).flowLog("MTOP_REQEUST_FAILED", "async|" + params.api + "|" + params.v + "|" + result.errorCode + result.errorMsg, "Api", "", null, null);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // The result is filled only when a callback exists, but the count events and the
                // success log below run either way.
                if (callback != null) {
                    result.errorCode = mtopResponse.getRetCode();
                    result.errorMsg = mtopResponse.getRetMsg();
                    result.data = mtopResponse.getBytedata();
                    result.success = mtopResponse.isApiSuccess();
                    callback.onResult(result);
                }
                //成功qps统计
                ITriverCountDispatcherProxy.DurationCountEvent qpsEvent = new ITriverCountDispatcherProxy.DurationCountEvent();
                qpsEvent.type = 2;
                qpsEvent.subtype = 1;
                RVProxy.get(ITriverCountDispatcherProxy.class).dispatch(qpsEvent);
                //耗时统计
                qpsEvent.subtype = 3;
                qpsEvent.duration = System.currentTimeMillis() - start;
                RVProxy.get(ITriverCountDispatcherProxy.class).dispatch(qpsEvent);
                RVProxy.get(RVMonitor.class).flowLog("MTOP_REQUEST_SUCCESS", "async|" + params.api + "|" + params.v + "|TimeCost= " + qpsEvent.duration, "Api", "", null, null);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                // When callback is null, everything here is skipped, including token cleanup and
                // error reporting.
                if (callback != null) {
                    result.errorCode = mtopResponse.getRetCode();
                    result.errorMsg = mtopResponse.getRetMsg();
                    result.data = mtopResponse.getBytedata();
                    result.success = mtopResponse.isApiSuccess();
                    callback.onResult(result);
                    clearAccessTokenOnExpire(result.errorCode, result.data, params);
                    reportMtopError(mtopResponse, params.getExtParams("pluginId"));
                    RVProxy.get(RVMonitor.class).flowLog("MTOP_REQEUST_FAILED", params.api + "|" + params.v + "|" + result.errorCode + result.errorMsg, "Api", "", null, null);
                }
            }
        });
        mtopBusiness.startRequest();
    }

    /**
     * report mtop error
     *
     * @param mtopResponse
     */
    private void reportMtopError(MtopResponse mtopResponse, String pluginId) {
        // Null responses are ignored. Otherwise it records RV_MTOP_ERROR against the current page
        // with the API, version and response code, plus the caller's plugin id. It then writes an
        // error log line and dispatches one count event with subtype 2.
        if (mtopResponse != null) {
            Map<String, Object> mtopExParams = new HashMap<>();
            mtopExParams.put("mtopApi", mtopResponse.getApi());
            mtopExParams.put("mtopVersion", mtopResponse.getV());
            mtopExParams.put("responseCode", mtopResponse.getResponseCode());
            Map<String, Object> pluginExParams = new HashMap<>();
            pluginExParams.put("pluginId", pluginId);
            RVProxy.get(RVMonitor.class).error(AppLifecycleExtension.getCurrentPage(), "RV_MTOP_ERROR",
                    mtopResponse.getRetCode(), mtopResponse.getRetMsg(), pluginExParams, mtopExParams);
            RVProxy.get(RVMonitor.class).errorLog("Mtop",
                    "[Mtop Error] " + mtopResponse.getRetCode() + ", " + mtopResponse.getRetMsg(),
                    "Mtop", "", "", null);
            //失败qps统计
            ITriverCountDispatcherProxy.DurationCountEvent qpsEvent = new ITriverCountDispatcherProxy.DurationCountEvent();
            qpsEvent.type = 2;
            qpsEvent.subtype = 2;
            RVProxy.get(ITriverCountDispatcherProxy.class).dispatch(qpsEvent);
        }
    }

    /**
     * Sends through INetworkProxy instead of MtopBusiness, copying api, version, login and encode
     * flags across. A null network response yields an empty SendMtopResponse. This path does no
     * validation, token cleanup or monitoring.
     */
    @Override
    public SendMtopResponse requestInnerSync(final SendMtopParams params) {
        NetworkRequest request = new NetworkRequest() {
            @Override
            public Map<String, Object> toMap() {
                Map<String, Object> result = new HashMap<>();
                // Each toMap call returns a new HashMap filled from the params data map, so edits
                // to it do not touch that map itself.
                result.putAll(params.getDataMap());
                return result;
            }
        };
        request.version = params.v;
        request.api = params.api;
        request.needLogin = params.needLogin;
        request.needEncode = params.ecode;
        NetworkResponse2 response = RVProxy.get(INetworkProxy.class).execute(request);
        SendMtopResponse sendMtopResponse = new SendMtopResponse();
        if (response != null) {
            sendMtopResponse.data = response.data;
            sendMtopResponse.success = response.success;
            sendMtopResponse.errorCode = response.errorCode;
            sendMtopResponse.errorMsg = response.errorMsg;
        }
        return sendMtopResponse;
    }

    /**
     * Removes the stored access token when expiry shows up in either of two forms: the return code
     * FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR, or a JSON body whose ret matches the string
     * below. The token is scoped by the header named by a_2.KEY_APP_ID, under the key formed from
     * the header named by a_2.KEY_APP_KEY plus "token". buildMtopBusiness reads the same key, so
     * the next request is sent without the token.
     */
    private void clearAccessTokenOnExpire(String retCode, byte[] data, SendMtopParams params) {
        if (TextUtils.equals(retCode, "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR")) {
            RVProxy.get(KVStorageProxy.class).remove(params.getHeaders().get(a_2.KEY_APP_ID), params.getHeaders().get(a_2.KEY_APP_KEY) + "token");
        }
        JSONObject body = null;
        if (data != null) {
            try {
                // Bytes are decoded with the platform default charset. A body that is not JSON
                // only logs a warning, body stays null and the second check is skipped.
                body = JSONObject.parseObject(new String(data));
            } catch (Exception e) {
                Log.w(TAG, "response body is not a JSON object", e);
            }
        }
        // ret is compared in its string form, so an array with extra entries or different spacing
        // does not match.
        if (body != null && TextUtils.equals("[\"FAIL_SYS_AUTH_CHECK_FAILED::TOPAUTH_ACCESSTOKEN_EXPIRED\"]", body.getString("ret"))) {
            RVProxy.get(KVStorageProxy.class).remove(params.getHeaders().get(a_2.KEY_APP_ID), params.getHeaders().get(a_2.KEY_APP_KEY) + "token");
        }
    }

    /**
     * Builds the request the same way as requestInnerSync, but creates a fresh SendMtopResponse
     * for each outcome. Failure copies code, message and data and leaves success at its default.
     */
    @Override
    public void requestInnerAsync(final SendMtopParams params, final Callback callback) {
        NetworkRequest request = new NetworkRequest() {
            @Override
            public Map<String, Object> toMap() {
                Map<String, Object> result = new HashMap<>();
                result.putAll(params.getDataMap());
                return result;
            }
        };
        request.version = params.v;
        request.api = params.api;
        request.needLogin = params.needLogin;
        request.needEncode = params.ecode;
        RVProxy.get(INetworkProxy.class).executeAsync(request, new INetworkProxy.RequestListener() {
            @Override
            public void onSuccess(NetworkResponse2 response) {
                SendMtopResponse sendMtopResponse = new SendMtopResponse();
                sendMtopResponse.data = response.data;
                // success is set to true here rather than read from the response.
                sendMtopResponse.success = true;
                if (callback != null) {
                    callback.onResult(sendMtopResponse);
                }
            }

            @Override
            public void onFailure(NetworkResponse2 response) {
                SendMtopResponse sendMtopResponse = new SendMtopResponse();
                sendMtopResponse.errorCode = response.errorCode;
                sendMtopResponse.errorMsg = response.errorMsg;
                sendMtopResponse.data = response.data;
                if (callback != null) {
                    callback.onResult(sendMtopResponse);
                }
            }
        });
    }

    /**
     * 构造mtop请求
     *
     * @param sendMtopParams
     * @return
     */
    private MtopBusiness buildMtopBusiness(SendMtopParams sendMtopParams) {
        // An open app key forces needLogin on the caller's params object, which stays changed
        // after the call. Through the next lines, this also turns on encoding and session.
        if (!TextUtils.isEmpty(sendMtopParams.openAppKey)) {
            sendMtopParams.needLogin = true;
        }
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(sendMtopParams.api);
        mtopRequest.setVersion(sendMtopParams.v);
        // Either flag turns on both encoding and session; for example, ecode false with needLogin
        // true gives both true.
        mtopRequest.setNeedEcode(sendMtopParams.ecode || sendMtopParams.needLogin ? true : false);
        mtopRequest.setNeedSession(sendMtopParams.ecode || sendMtopParams.needLogin ? true : false);
        mtopRequest.dataParams = sendMtopParams.getDataMap();
        // A non-null dataString is serialized and set as the request data, in addition to
        // dataParams.
        if (sendMtopParams.dataString != null) {
            mtopRequest.setData(sendMtopParams.dataString.toJSONString());
        }
        Mtop mtopInstance = getMtopInstance();
        // The caller's ttid wins; an empty one falls back to the instance config's ttid.
        MtopBusiness mtopBusiness = MtopBusiness.build(mtopInstance, mtopRequest,
                !TextUtils.isEmpty(sendMtopParams.ttid) ? sendMtopParams.ttid : mtopInstance.getMtopConfig().ttid);
        // Only "json" and "originaljson" set a JSON type, mapped to the enum name by upper-casing
        // with a fixed locale (for example "originaljson" becomes ORIGINALJSON); other values keep
        // the default.
        if (!TextUtils.isEmpty(sendMtopParams.dataType) && ("json".equals(sendMtopParams.dataType) ||
                "originaljson".equals(sendMtopParams.dataType))) {
            mtopBusiness.setJsonType(JsonTypeEnum.valueOf(sendMtopParams.dataType.toUpperCase(Locale.ENGLISH)));
        }
        mtopBusiness.setCustomDomain(getDomain(EnvModeEnum.ONLINE, mtopInstance),
                getDomain(EnvModeEnum.PREPARE, mtopInstance), getDomain(EnvModeEnum.TEST, mtopInstance));
        mtopBusiness.setBizId(60);
        // A positive timer sets both socket and connection timeouts, cast to int; zero or negative
        // keeps the defaults.
        if (sendMtopParams.timer > 0) {
            mtopBusiness.setSocketTimeoutMilliSecond((int) sendMtopParams.timer);
            mtopBusiness.setConnectionTimeoutMilliSecond((int) sendMtopParams.timer);
        }
        mtopBusiness.showLoginUI(!AUTO_LOGIN_ONLY.equals(sendMtopParams.sessionOption));
        if (sendMtopParams.wuaFlag > 0) {
            mtopBusiness.useWua();
        }
        // The x-mini-appkey header is used as the open-API app key, in addOpenApiParams and as the
        // mini-app key.
        String appKey = sendMtopParams.getHeaders().get("x-mini-appkey");
        if (!TextUtils.isEmpty(sendMtopParams.openAppKey)) {
            // The header value replaces mtopProp.openAppKey only when it is non-empty.
            mtopBusiness.mtopProp.apiType = ApiTypeEnum.ISV_OPEN_API;
            mtopBusiness.mtopProp.isInnerOpen = true;
            if (!TextUtils.isEmpty(appKey)) {
                mtopBusiness.mtopProp.openAppKey = appKey;
            }
        }
        // The HTTP protocol is used only when the config entry openMtopDowngrade in
        // group_windmill_common is exactly "true".
        if (isMtopDowngradeEnabled()) {
            mtopBusiness.protocol(ProtocolEnum.HTTP);
        }
        mtopBusiness.setOpenBiz("mini-app");
        if (!TextUtils.isEmpty(sendMtopParams.openAppKey)) {
            mtopBusiness.addOpenApiParams(appKey, "");
        }
        // Any method that does not exactly equal GET's string, including null, becomes POST.
        MethodEnum method = TextUtils.equals(MethodEnum.GET.getMethod(), sendMtopParams.method) ? MethodEnum.GET : MethodEnum.POST;
        mtopBusiness.reqMethod(method);
        if (sendMtopParams.getHeaders() != null) {
            mtopBusiness.setMiniAppKey(appKey);
            mtopBusiness.setRequestSourceAppKey(sendMtopParams.getHeaders().get("x-req-appkey"));
            mtopBusiness.setOpenBizData(sendMtopParams.getHeaders().get("x-open-biz-data"));
            mtopBusiness.headers(sendMtopParams.getHeaders());
        }

        // A caller-supplied user agent wins; otherwise one is built from the device and app. This
        // map is reused below for the token headers and passed to headers again.
        Map<String, String> business0Headers = new HashMap<>();
        if (TextUtils.isEmpty(sendMtopParams.userAgent)) {
            business0Headers.put("x-ua", buildUserAgent(RVProxy.get(RVEnvironmentService.class).getApplicationContext()));
        } else {
            business0Headers.put("x-ua", sendMtopParams.userAgent);
        }
        mtopBusiness.headers(business0Headers);

        // Token headers need both encoding and an open app key. The stored string is read with the
        // same key that clearAccessTokenOnExpire removes.
        if (mtopRequest.isNeedEcode() && !TextUtils.isEmpty(sendMtopParams.openAppKey)) {
            String content = RVProxy.get(KVStorageProxy.class).getString(sendMtopParams.getHeaders().get(a_2.KEY_APP_ID), sendMtopParams.getHeaders().get(a_2.KEY_APP_KEY) + "token");
            TBAccessToken accessTokenObject = null;
            if (!TextUtils.isEmpty(content)) {
                accessTokenObject = new TBAccessToken(content);
            }
            // A non-empty, valid token is sent in x-extdata as openappkey=…;accesstoken=… and
            // under KEY_ACT, then passed to setValue under the instance id joined with the open
            // app key. In every other case, removeKey is called for that key.
            if (accessTokenObject != null && !TextUtils.isEmpty(accessTokenObject.accessToken) && !accessTokenObject.isFailure()) {
                business0Headers.put("x-extdata", String.format("openappkey=%s;accesstoken=%s", mtopBusiness.mtopProp.openAppKey, accessTokenObject.accessToken));
                business0Headers.put(a_2.KEY_ACT, accessTokenObject.accessToken);
                mtopBusiness.headers(business0Headers);
                mtopsdk.xstate.a_2.setValue(StringUtils.concatStr(mtopInstance.getInstanceId(), mtopBusiness.mtopProp.openAppKey), "accessToken", accessTokenObject.accessToken);
            } else {
                mtopsdk.xstate.a_2.removeKey(StringUtils.concatStr(mtopInstance.getInstanceId(), mtopBusiness.mtopProp.openAppKey), "accessToken");
            }
        }
        return mtopBusiness;
    }

    /**
     * Uses the INNER instance when the app group is AliApp and the OPEN instance for any other
     * group, both bound to the application context.
     */
    private Mtop getMtopInstance() {
        if ("AliApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup())) {
            return Mtop.instance("INNER", RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        } else {
            return Mtop.instance("OPEN", RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        }
    }

    /**
     * For ONLINE, the OPEN instance gets its own host. An instance whose configured online domain
     * is the guide host gets the guide mini-app host. Every other case, including a null instance,
     * gets the inner mini-app host. PREPARE gets one fixed host and TEST an empty string.
     */
    protected String getDomain(EnvModeEnum envModeEnum, Mtop mtopInstance) {
        String realDomain = "";
        switch (envModeEnum) {
            case ONLINE:
                if (null != mtopInstance && "OPEN".equals(mtopInstance.getInstanceId())) {
                    realDomain = "acs4baichuan.m.taobao.com"; // 线上外网环境
                } else if (null != mtopInstance && "guide-acs.m.taobao.com".equals(mtopInstance.getMtopConfig().mtopDomain.getDomain(envModeEnum))) {
                    realDomain = "guide-acs4miniapp-inner.m.taobao.com";
                } else {
                    realDomain = "acs4miniapp-inner.m.taobao.com"; // 线上内网环境
                }
                break;
            case PREPARE:
                realDomain = "guide-acs.wapa.taobao.com"; // 预发内网环境
                break;
            case TEST:
                break;
            default:
                break;
        }
        return realDomain;
    }

    /**
     * Format is model(Android/release) appGroup(package/productVersion) Ariver/2.0; for example
     * "M1(Android/13) G(pkg/1.0) Ariver/2.0".
     */
    private String buildUserAgent(Context context) {
        String winVersion = RVProxy.get(RVEnvironmentService.class).getProductVersion();
        String phoneModel = Build.MODEL;
        String system = Build.VERSION.RELEASE;
        String brand = Build.BRAND;
        String packageName = context.getPackageName();
        return phoneModel + "(" + "Android/" + system + ") " + RVProxy.get(IEnvProxy.class).getAppGroup() + "(" + packageName + "/" + winVersion + ") Ariver/2.0";
    }

    /**
     * No config proxy, a null or empty group, or any value other than exactly "true" all mean no
     * downgrade.
     */
    private boolean isMtopDowngradeEnabled() {
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        if (configProxy != null) {
            final Map<String, String> config = configProxy.getConfigsByGroup("group_windmill_common");
            if (config != null && !config.isEmpty()) {
                return "true".equals(config.get("openMtopDowngrade"));
            }
        }
        return false;
    }
}
