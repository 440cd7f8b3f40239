/*
 * Sends mini-app network requests through the MTOP SDK and turns the results into SendMtopResponse
 * objects. There are four entry points: page-bound sync and async calls, which may answer from an
 * extension-point cache and feed page monitoring, and page-less "inner" sync and async calls. Each
 * call first builds an MtopBusiness through buildMtopBusiness or buildMtopBusinessInner, which
 * either takes one from a MtopExtensionPoint implementation or builds one from a named Mtop
 * instance. It then runs syncRequest, or registers a listener and calls startRequest. Count events
 * go to RVCountDispatcher: subtype 1 then 3 with a duration on success, and subtype 2 on error. An
 * expired token is removed from KV storage under the app id and app key + "token", the same entry
 * buildMtopBusiness reads to attach token headers.
 */
package com.alibaba.ariver.mtop;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.app.api.mtop.IMtopProxy;
import com.alibaba.ariver.app.api.mtop.SendMtopParams;
import com.alibaba.ariver.app.api.mtop.SendMtopResponse;
import com.alibaba.ariver.jsapi.mtop.MtopHeadUtils;
import com.alibaba.ariver.jsapi.security.TBAccessToken;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.storage.KVStorageProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.mtop.extension.MtopExtensionPoint;
import com.alibaba.ariver.mtop.monitor.RVCountDispatcher;
import com.alibaba.ariver.mtop.monitor.TRVMonitor;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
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
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopAccountSiteUtils;
import mtopsdk.xstate.XState;

/**
 * Declares no fields, so every call works only on its arguments and fresh objects. Subclasses can
 * override the protected builder, instance, domain, user-agent and response helpers.
 */
public class SendMtopProxyImpl implements IMtopProxy {

    /**
     * Page-bound blocking call, with these steps in order: validate, try the cache (only when a
     * page is given), build the business, run syncRequest, copy the result, clear an expired
     * token, then log and track. Every early exit returns a response object instead of throwing,
     * apart from what the builder itself may throw.
     */
    @Override
    public SendMtopResponse requestSync(Page page, SendMtopParams mtopRequestModel) {
        long start = System.currentTimeMillis();
        final SendMtopResponse mtopResponse = new SendMtopResponse();
        // A null params or an empty api fails with code "2" before any lookup. When params itself
        // is null, string concatenation writes "null" into the log text in place of api and
        // version.
        if (mtopRequestModel == null || TextUtils.isEmpty(mtopRequestModel.api)) {
            mtopResponse.errorCode = "2";
            mtopResponse.errorMsg = "invalid parameter!";
            //主窗口打点
            String logMain = (mtopRequestModel != null ? mtopRequestModel.api + "____" + mtopRequestModel.v : null) + "____" + mtopResponse.errorCode + mtopResponse.errorMsg;
            RVProxy.get(RVMonitor.class).flowLog("MTOP_REQUEST_FAILED", logMain, "Api", "", null, null);
            return mtopResponse;
        }
        // The performance log needs the app id, so it runs only when the page has an app.
        if (page != null && page.getApp() != null) {
            RVProxy.get(RVMonitor.class).performanceLog("start sendMtop, api = " + mtopRequestModel.api, "sendMtop", page.getApp().getAppId(), page.getPageURI(), new HashMap<String, String>());
        }
        // The cache is consulted only for calls with a page. Any Throwable from creating the
        // extension or from the lookup is logged and ignored, and the code falls through to the
        // network. The miss line below is then logged in that case as well.
        if (page != null) {
            try {
                MtopExtensionPoint mtopExtension = ExtensionPoint.as(MtopExtensionPoint.class).create();
                String cachedResponse = mtopExtension.getRequestCache(mtopRequestModel.api, mtopRequestModel.v, mtopRequestModel.getDataMap());
                if (cachedResponse != null) {
                    // The cached string becomes the body through the platform default charset.
                    // errorCode and errorMsg are left unset on a cache hit.
                    mtopResponse.data = cachedResponse.getBytes();
                    mtopResponse.success = true;
                    RVProxy.get(RVMonitor.class).performance("sendMtopHintCache", new HashMap<String, Object>() {{
                        put("api", mtopRequestModel.api);
                        put("method", "requestSync");
                    }}, null, null, null);
                    if (page.getApp() != null) {
                        RVProxy.get(RVMonitor.class).performanceLog("end sendMtop, hit cache, api = " + mtopRequestModel.api, "sendMtop", page.getApp().getAppId(), page.getPageURI(), new HashMap<String, String>());
                    }
                    // return cached response for ways that support cache.
                    return mtopResponse;
                }
            } catch (Throwable e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
            RVLogger.e("SendMtopProxyImpl", "mtop request miss : " + mtopRequestModel.api + " version : " + mtopRequestModel.v);
        }
        // Null here means the extension declined to build a business, or the account site mapped
        // to no instance id. Both cases become code 20.
        MtopBusiness mtopBusiness = buildMtopBusiness(mtopRequestModel);
        if (mtopBusiness == null) {
            mtopResponse.success = false;
            mtopResponse.errorCode = "20";
            mtopResponse.errorMsg = "不支持的账号实例";
            //主窗口打点
            String logMain = mtopRequestModel.api + "____" + mtopRequestModel.v + "____" + mtopResponse.errorCode + mtopResponse.errorMsg;
            RVProxy.get(RVMonitor.class).flowLog("MTOP_REQUEST_FAILED", logMain, "Api", "", null, null);
            return mtopResponse;
        }
        MtopResponse response = mtopBusiness.syncRequest();
        // If syncRequest returns null, none of the fields are copied and no success or failure
        // tracking runs. The caller gets the object with only its defaults.
        if (response != null) {
            mtopResponse.errorCode = response.getRetCode();
            mtopResponse.errorMsg = response.getRetMsg();
            mtopResponse.data = response.getBytedata();
            mtopResponse.success = response.isApiSuccess();

            // Runs before the success branch is chosen, because an expired-token marker can sit in
            // the body whatever isApiSuccess says. The next buildMtopBusiness call then stops
            // attaching that token.
            clearExpiredToken(mtopResponse.errorCode, mtopResponse.data, mtopRequestModel);

            if (!response.isApiSuccess()) {
                //日志信息
                logMtopError(page, mtopRequestModel, response);
                //主窗口打点

                RVProxy.get(RVMonitor.class).flowLog("MTOP_REQUEST_FAILED", "sync____" + mtopRequestModel.api + "____" + mtopRequestModel.v
                        + "____" + mtopResponse.errorCode + mtopResponse.errorMsg, "Api", "", null, null);

                // Elapsed milliseconds as a float, for example 1500 ms becomes 1500.0.
                float timeCost = System.currentTimeMillis() - start;
                trackFailure(page, mtopRequestModel, mtopResponse, timeCost);
            } else {
                // One event object is sent twice. It goes first as subtype 1 with no duration,
                // then it is changed to subtype 3 and given the duration before the second
                // dispatch. Swapping these steps would put the timing on the wrong subtype.
                RVCountDispatcher.MtopEvent mtopEvent = new RVCountDispatcher.MtopEvent();
                mtopEvent.subtype = 1;
                RVProxy.get(RVCountDispatcher.class).dispatch(mtopEvent);
                mtopEvent.subtype = 3;
                // Chained assignment: duration gets the elapsed milliseconds, and timeCost gets
                // the same value widened to float.
                float timeCost = mtopEvent.duration = System.currentTimeMillis() - start;
                RVProxy.get(RVCountDispatcher.class).dispatch(mtopEvent);
                //主窗口打点
                RVProxy.get(RVMonitor.class).flowLog("MTOP_REQUEST_SUCCESS", "sync____" + mtopRequestModel.api + "____" + mtopRequestModel.v
                        + "____TimeCost=" + mtopEvent.duration, "Api", "", null, null);

                trackSuccess(page, mtopRequestModel, timeCost);
            }
        }

        if (page != null && page.getApp() != null) {
            RVProxy.get(RVMonitor.class).performanceLog("end sendMtop, api = " + mtopRequestModel.api, "sendMtop", page.getApp().getAppId(), page.getPageURI(), new HashMap<String, String>());
        }
        return mtopResponse;
    }

    /**
     * Builds one JSON payload: time cost, api name, the mini-app id from the headers and, when the
     * page's app carries an AppModel with app info, the version, template and biz types. It sends
     * this payload as a success alarm. For the cloud-function api it also records a CloudFunction
     * stat with fcName and handler taken from the data map.
     */
    private static void trackSuccess(Page page, SendMtopParams params, float timeCost) {
        JSONObject arg = new JSONObject();
        arg.put("timeCost", timeCost);
        arg.put("apiName", params != null ? params.api : "");
        arg.put("miniAppId", params != null && params.getHeaders() != null ? params.getHeaders().get(MtopHeadUtils.KEY_APP_ID) : "");
        if (page != null && page.getApp() != null) {
            AppModel appModel = page.getApp().getData(AppModel.class);
            if (appModel != null && appModel.getAppInfoModel() != null) {
                arg.put("deployVersion", appModel.getAppInfoModel().getVersion());
                arg.put("developerVersion", appModel.getAppInfoModel().getDeveloperVersion());
                if (appModel.getAppInfoModel().getTemplateConfig() != null) {
                    arg.put("templateId", appModel.getAppInfoModel().getTemplateConfig().getTemplateId());
                }
                if (appModel.getExtendInfos() != null) {
                    // getInteger returns an Integer, so String.valueOf resolves to its Object
                    // overload. A missing key is then stored as the text "null", not as an absent
                    // value.
                    arg.put("bizType", String.valueOf(appModel.getExtendInfos().getInteger("bizType")));
                    arg.put("subBizType", String.valueOf(appModel.getExtendInfos().getInteger("subBizType")));
                }
            }
        }
        RVProxy.get(TRVMonitor.class).trackAlarm(true, "Triver",
                "mtop", null, null, arg.toString());

        // The extra stat needs both the headers and the data map. If either is null, the alarm
        // above is still sent, but no cloud-function stat is recorded.
        if (isCloudFunctionCall(params)) {
            if (params.getHeaders() != null && params.getDataMap() != null) {
                String clientId = params.getHeaders().get(MtopHeadUtils.KEY_APP_ID);
                String fcName = params.getDataMap().get("fcName");
                String handler = params.getDataMap().get("handler");
                trackCloudFunctionSuccess(clientId, fcName, handler, timeCost);
            }
        }
    }

    /**
     * Mirrors trackSuccess, but the alarm is flagged false and carries the response error code and
     * message. The response must be non-null because its fields are read directly. The
     * cloud-function stat also records status 0 with the error details.
     */
    private static void trackFailure(Page page, SendMtopParams params, SendMtopResponse response, float timeCost) {
        JSONObject arg = new JSONObject();
        arg.put("timeCost", timeCost);
        arg.put("apiName", params != null ? params.api : "");
        arg.put("miniAppId", params != null && params.getHeaders() != null ? params.getHeaders().get(MtopHeadUtils.KEY_APP_ID) : "");
        if (page != null && page.getApp() != null) {
            AppModel appModel = page.getApp().getData(AppModel.class);
            if (appModel != null && appModel.getAppInfoModel() != null) {
                arg.put("deployVersion", appModel.getAppInfoModel().getVersion());
                arg.put("developerVersion", appModel.getAppInfoModel().getDeveloperVersion());

                if (appModel.getAppInfoModel().getTemplateConfig() != null) {
                    arg.put("templateId", appModel.getAppInfoModel().getTemplateConfig().getTemplateId());
                }

                if (appModel.getExtendInfos() != null) {
                    arg.put("bizType", String.valueOf(appModel.getExtendInfos().getInteger("bizType")));
                    arg.put("subBizType", String.valueOf(appModel.getExtendInfos().getInteger("subBizType")));
                }
            }
        }
        RVProxy.get(TRVMonitor.class).trackAlarm(false, "Triver",
                "mtop", response.errorCode, response.errorMsg, arg.toString());

        if (isCloudFunctionCall(params)) {
            if (params.getHeaders() != null && params.getDataMap() != null) {
                String clientId = params.getHeaders().get(MtopHeadUtils.KEY_APP_ID);
                String fcName = params.getDataMap().get("fcName");
                String handler = params.getDataMap().get("handler");
                trackCloudFunctionFailure(clientId, fcName, handler, response.errorCode, response.errorMsg, timeCost);
            }
        }
    }

    /**
     * Non-blocking page-bound call. A null callback makes the method do nothing. Validation
     * failures, cache hits and builder failures call the callback on the caller's thread before
     * the method returns. Network results call it later from the listener.
     */
    @Override
    public void requestAsync(final Page page, final SendMtopParams params,final Callback callback) {
        if (callback == null) {
            return;
        }
        final long start = System.currentTimeMillis();

        final SendMtopResponse asyncResponse = new SendMtopResponse();

        if (params == null || TextUtils.isEmpty(params.api)) {
            asyncResponse.errorCode = "2";
            asyncResponse.errorMsg = "invalid parameter!";
            callback.onResult(asyncResponse);
            return;
        }
        if (page != null && page.getApp() != null) {
            RVProxy.get(RVMonitor.class).performanceLog("start sendMtopAsync, api = " + params.api, "sendMtopAsync", page.getApp().getAppId(), page.getPageURI(), new HashMap<String, String>());
        }
        // Unlike requestSync, this lookup is not wrapped in a try, so an exception from the
        // extension reaches the caller.
        if (page != null) {
            MtopExtensionPoint mtopExtension = ExtensionPoint.as(MtopExtensionPoint.class).create();
            String cachedResponse = mtopExtension.getRequestCache(params.api, params.v, params.getDataMap());

            if (cachedResponse != null) {
                asyncResponse.data = cachedResponse.getBytes();
                asyncResponse.success = true;
                RVProxy.get(RVMonitor.class).performance("sendMtopHintCache", new HashMap<String, Object>() {{
                    put("api", params.api);
                    put("method", "sendMtopAsync");
                }}, null, null, null);
                if (page.getApp() != null) {
                    RVProxy.get(RVMonitor.class).performanceLog("end sendMtopAsync, hit cache, api = " + params.api, "sendMtopAsync", page.getApp().getAppId(), page.getPageURI(), new HashMap<String, String>());
                }
                callback.onResult(asyncResponse);
                return;
            }
        }

        // Code 20 here is not logged or counted. Only the callback hears of it.
        MtopBusiness mtopBusiness = buildMtopBusiness(params);
        if (mtopBusiness == null) {
            asyncResponse.success = false;
            asyncResponse.errorCode = "20";
            asyncResponse.errorMsg = "不支持的账号实例";
            callback.onResult(asyncResponse);
            return;
        }

        // All three listener methods write into the one asyncResponse captured above, rather than
        // a new object.
        mtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                // success is copied from isApiSuccess instead of being assumed true, so onSuccess
                // can still hand the caller a failed result.
                asyncResponse.errorCode = mtopResponse.getRetCode();
                asyncResponse.errorMsg = mtopResponse.getRetMsg();
                asyncResponse.data = mtopResponse.getBytedata();
                asyncResponse.success = mtopResponse.isApiSuccess();

                // The callback runs before the performance log, the count events and tracking. The
                // caller gets the result even if that later work is slow.
                callback.onResult(asyncResponse);
                if (page != null && page.getApp() != null) {
                    RVProxy.get(RVMonitor.class).performanceLog("end sendMtopAsync, api = " + params.api, "sendMtopAsync", page.getApp().getAppId(), page.getPageURI(), new HashMap<String, String>());
                }

                RVCountDispatcher.MtopEvent mtopEvent = new RVCountDispatcher.MtopEvent();
                mtopEvent.subtype = 1;
                RVProxy.get(RVCountDispatcher.class).dispatch(mtopEvent);

                mtopEvent.subtype = 3;
                float timeCost = mtopEvent.duration = System.currentTimeMillis() - start;
                RVProxy.get(RVCountDispatcher.class).dispatch(mtopEvent);
                //主窗口打点

                RVProxy.get(RVMonitor.class).flowLog("MTOP_REQUEST_SUCCESS", "async____" + params.api + "____" + params.v
                        + "____TimeCost= " + mtopEvent.duration, "Api", "", null, null);
                trackSuccess(page, params, timeCost);
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                asyncResponse.errorCode = mtopResponse.getRetCode();
                asyncResponse.errorMsg = mtopResponse.getRetMsg();
                asyncResponse.data = mtopResponse.getBytedata();
                asyncResponse.success = mtopResponse.isApiSuccess();

                callback.onResult(asyncResponse);
                clearExpiredToken(asyncResponse.errorCode, asyncResponse.data, params);
                logMtopError(page, params, mtopResponse);
                //主窗口打点
                RVProxy.get(RVMonitor.class).flowLog("MTOP_REQEUST_FAILED",
                        params.api + "____" + params.v + "____" + asyncResponse.errorCode + asyncResponse.errorMsg,
                        "Api", "", null, null);

                float timeCost = System.currentTimeMillis() - start;
                trackFailure(page, params, asyncResponse, timeCost);
            }

            @Override
            public void onSystemError(int code, MtopResponse mtopResponse, Object o) {
                onError(code, mtopResponse, o);
                clearExpiredToken(asyncResponse.errorCode, mtopResponse.getBytedata(), params);
                //主窗口打点
                RVProxy.get(RVMonitor.class).flowLog("MTOP_REQEUST_FAILED",
                        "async____" + params.api + "____" + params.v + "____" + asyncResponse.errorCode + asyncResponse.errorMsg,
                        "Api", "", null, null);
            }
        });
        // The listener is registered before the request starts, so the result always has a target.
        mtopBusiness.startRequest();
    }

    /**
     * Nothing is reported for a null response. Otherwise it sends a page error with api, version
     * and HTTP response code, attaching the bizdata header as extra data, then an error log and
     * count subtype 2. params and its headers map must be non-null here.
     */
    private static void logMtopError(Page page, SendMtopParams params, MtopResponse mtopResponse) {
        if (mtopResponse == null) {
            return;
        }

        Map<String, Object> mtopTrack = new HashMap<>();
        mtopTrack.put("mtopApi", mtopResponse.getApi());
        mtopTrack.put("mtopVersion", mtopResponse.getV());
        mtopTrack.put("responseCode", mtopResponse.getResponseCode());

        Map<String, Object> ext = new HashMap<>();
        ext.put("bizdata", params.getHeaders().get(MtopHeadUtils.KEY_BIZ_DATA));

        RVProxy.get(RVMonitor.class).error(page, "RV_MTOP_ERROR",
                mtopResponse.getRetCode(), mtopResponse.getRetMsg(), ext, mtopTrack);

        RVProxy.get(RVMonitor.class).errorLog("Mtop", "[Mtop Error] " + mtopResponse.getRetCode() + ", " + mtopResponse.getRetMsg()
                , "Mtop", "", "", null);

        RVCountDispatcher.MtopEvent mtopEvent = new RVCountDispatcher.MtopEvent();
        mtopEvent.subtype = 2;
        RVProxy.get(RVCountDispatcher.class).dispatch(mtopEvent);
    }

    /**
     * Page-less blocking call: no validation, no cache and no page monitoring. Exceptions from
     * syncRequest or buildResponse become a failure response that uses the exception message as
     * both code and message. Exceptions from the builder are outside the try and reach the caller.
     */
    @Override
    public SendMtopResponse requestInnerSync(SendMtopParams params) {
        MtopBusiness mtopBusiness = buildMtopBusinessInner(params);
        // This builder-null path returns code 20 without sending an error count event.
        if (mtopBusiness == null) {
            SendMtopResponse response = new SendMtopResponse();
            response.success = false;
            response.errorCode = "20";
            response.errorMsg = "不支持的账号实例";
            return response;
        }

        // The clock starts after the business is built, so the logged and counted duration covers
        // only the network call.
        long start = System.currentTimeMillis();
        try {
            RVLogger.d(RVLogger.makeLogTag("SendMtopProxyImpl"), "mtop sync request , api: " + params.api);
            MtopResponse mtopResponse = mtopBusiness.syncRequest();
            RVLogger.d(RVLogger.makeLogTag("SendMtopProxyImpl"), "mtop sync success , api: " + params.api + ", duration: " +
                    (System.currentTimeMillis() - start));
            // buildResponse turns a null response or a null body into a failure, so the success
            // branch needs no null checks of its own.
            SendMtopResponse sendMtopResponse = buildResponse(mtopResponse);
            if (sendMtopResponse.success) {
                RVCountDispatcher.MtopEvent mtopEvent = new RVCountDispatcher.MtopEvent();
                mtopEvent.subtype = 1;
                RVProxy.get(RVCountDispatcher.class).dispatch(mtopEvent);

                mtopEvent.subtype = 3;
                mtopEvent.duration = System.currentTimeMillis() - start;
                RVProxy.get(RVCountDispatcher.class).dispatch(mtopEvent);
            } else {
                dispatchErrorEvent();
            }
            return sendMtopResponse;
        } catch (Exception e) {
            RVLogger.e(RVLogger.makeLogTag("SendMtopProxyImpl"), "mtop sync failed , api: " + params.api + ", message: " + e.getMessage() +
                    ", duration: " +
                    (System.currentTimeMillis() - start));
            SendMtopResponse response = new SendMtopResponse();
            response.success = false;
            response.errorCode = e.getMessage();
            response.errorMsg = e.getMessage();
            dispatchErrorEvent();
            return response;
        }
    }

    /**
     * Two independent checks can each remove the stored token: the ret code matching the
     * expired-token code, or the parsed body's "ret" matching an expired-token marker. Storage is
     * namespaced by app id, and the entry name is the app key plus "token", for example app key
     * "abc" gives "abctoken". params and its headers must be non-null whenever either check
     * matches.
     */
    private static void clearExpiredToken(String errorCode, byte[] data, SendMtopParams params) {
        if (TextUtils.equals(errorCode, "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR")) {
            RVProxy.get(KVStorageProxy.class).remove(params.getHeaders().get(MtopHeadUtils.KEY_APP_ID),
                    params.getHeaders().get(MtopHeadUtils.KEY_APP_KEY) + "token");
        }
        if (data != null) {
            com.alibaba.fastjson.JSONObject jsonObject = null;
            try {
                // The body is decoded with the default charset. A parse failure is logged and
                // leaves jsonObject null, so the body check simply does not match.
                jsonObject = com.alibaba.fastjson.JSONObject.parseObject(new String(data));
            } catch (Exception e) {
                RVLogger.w(Log.getStackTraceString(e));
            }
            // getString gives the text form of "ret". When ret is a JSON array, the comparison
            // below matches only an array holding exactly that one entry.
            String retCode = jsonObject != null ? jsonObject.getString("ret") : null;
            if (TextUtils.equals("[\"FAIL_SYS_AUTH_CHECK_FAILED::TOPAUTH_ACCESSTOKEN_EXPIRED\"]", retCode)) {
                RVProxy.get(KVStorageProxy.class).remove(params.getHeaders().get(MtopHeadUtils.KEY_APP_ID),
                        params.getHeaders().get(MtopHeadUtils.KEY_APP_KEY) + "token");
            }
        }
    }

    /**
     * Page-less non-blocking call. callback is used without a null check, so it must be non-null.
     * The builder-null path both calls back with code 20 and sends error count subtype 2.
     */
    @Override
    public void requestInnerAsync(SendMtopParams params, final Callback callback) {
        MtopBusiness mtopBusiness = buildMtopBusinessInner(params);
        if (mtopBusiness == null) {
            SendMtopResponse response = new SendMtopResponse();
            response.success = false;
            response.errorCode = "20";
            response.errorMsg = "不支持的账号实例";
            callback.onResult(response);
            dispatchErrorEvent();
            return;
        }

        final long start = System.currentTimeMillis();
        RVLogger.d(RVLogger.makeLogTag("SendMtopProxyImpl"), "mtop async request , api:" + params.api);
        mtopBusiness.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                onError(i, mtopResponse, o);
            }

            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                RVLogger.d(RVLogger.makeLogTag("SendMtopProxyImpl"), "mtop async success , api: " + mtopResponse.getApi()
                        + ", duration: " + (System.currentTimeMillis() - start));
                // The try also covers the callback itself. If callback.onResult throws, the catch
                // calls the callback a second time with a failure built from the exception
                // message.
                try {
                    SendMtopResponse sendMtopResponse = buildResponse(mtopResponse);
                    if (sendMtopResponse.success) {
                        callback.onResult(sendMtopResponse);
                        RVCountDispatcher.MtopEvent mtopEvent = new RVCountDispatcher.MtopEvent();
                        mtopEvent.subtype = 1;
                        RVProxy.get(RVCountDispatcher.class).dispatch(mtopEvent);
                        mtopEvent.subtype = 3;
                        mtopEvent.duration = System.currentTimeMillis() - start;
                        RVProxy.get(RVCountDispatcher.class).dispatch(mtopEvent);

                    } else {
                        callback.onResult(sendMtopResponse);
                        dispatchErrorEvent();
                    }
                } catch (Exception e) {
                    SendMtopResponse response = new SendMtopResponse();
                    response.success = false;
                    response.errorCode = e.getMessage();
                    response.errorMsg = e.getMessage();
                    callback.onResult(response);
                    dispatchErrorEvent();
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                RVLogger.e(RVLogger.makeLogTag("SendMtopProxyImpl"), "mtop async failed , api: " + mtopResponse.getApi()
                        + ", code: " + mtopResponse.getRetCode() + ", msg: " + mtopResponse.getRetMsg() +
                        ", duration: " + (System.currentTimeMillis() - start));
                // As in onSuccess, an exception from logging, building or the callback leads to
                // one more callback with a failure built from the exception message.
                try {
                    RVProxy.get(RVMonitor.class).errorLog("Mtop", "[Mtop Error] " + mtopResponse.getRetCode() + ", " + mtopResponse.getRetMsg()
                            , "Mtop", "", "", null);
                    SendMtopResponse sendMtopResponse = buildResponse(mtopResponse);
                    callback.onResult(sendMtopResponse);
                    dispatchErrorEvent();
                } catch (Exception e) {
                    SendMtopResponse response = new SendMtopResponse();
                    response.success = false;
                    response.errorCode = e.getMessage();
                    response.errorMsg = e.getMessage();
                    callback.onResult(response);
                    dispatchErrorEvent();
                }
            }
        });
        mtopBusiness.startRequest();
    }

    /**
     * Builds the business for the page-less calls. needLogin drives both ecode and session. The
     * data map is always serialized, and a null map gives the JSON text "null". nullable() lets a
     * missing extension fall back to the fixed "INNER" instance. An extension that returns null
     * makes the caller report code 20.
     */
    protected MtopBusiness buildMtopBusinessInner(SendMtopParams params) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setData(JSONObject.toJSONString(params.getDataMap()));
        mtopRequest.setApiName(params.api);
        mtopRequest.setVersion(params.v);
        mtopRequest.setNeedEcode(params.needLogin);
        mtopRequest.setNeedSession(params.needLogin);

        MtopExtensionPoint mtopExtension = ExtensionPoint.as(MtopExtensionPoint.class).nullable().create();
        MtopBusiness mtopBusiness;
        if (mtopExtension != null) {
            mtopBusiness = mtopExtension.getCustomMtopBusiness(mtopRequest, params);
            if (mtopBusiness == null) {
                return null;
            }
        } else {
            Mtop mtopInstance = getMtopInstance("INNER", params);
            String ttid = mtopInstance.getMtopConfig().ttid;
            // The ttid from params wins when non-empty. Otherwise the instance's configured ttid
            // is used.
            mtopBusiness = MtopBusiness.build(mtopInstance, mtopRequest, !TextUtils.isEmpty(params.ttid) ? params.ttid : ttid);
            // The fixed custom domains apply only on the fallback path. The third,
            // test-environment domain is empty.
            mtopBusiness.setCustomDomain("online-gateway.example", "prepare-gateway.example", "");
        }

        // Converting ORIGINALJSON to its name, upper-casing it and resolving it again yields
        // ORIGINALJSON, so the result is always the raw JSON type.
        mtopBusiness.setJsonType(JsonTypeEnum.valueOf(JsonTypeEnum.ORIGINALJSON.name().toUpperCase()));
        //业务方使用的bid
        mtopBusiness.setBizId(60);
        // 接入百川
        if (!"AliApp".equalsIgnoreCase(RVProxy.get(RVEnvironmentService.class).getAppGroup())) {
            mtopBusiness.setOpenBiz("baichuan");
        }
        return mtopBusiness;
    }

    /**
     * Builds the business for the page-bound calls. Ecode is required when either login or auth is
     * needed, and session only for login. The data map goes both to dataParams and, when non-null,
     * to the serialized data. A non-null return is then given domains, query parameters, JSON
     * type, timeouts, login UI, open-API settings, method, headers and token state, in that order.
     */
    protected MtopBusiness buildMtopBusiness(SendMtopParams params) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(params.api);
        mtopRequest.setVersion(params.v);
        mtopRequest.setNeedEcode(params.needLogin || params.needAuth);
        mtopRequest.setNeedSession(params.needLogin);
        mtopRequest.dataParams = params.getDataMap();
        if (params.getDataMap() != null) {
            mtopRequest.setData(JSONObject.toJSONString(params.getDataMap()));
        }

        MtopExtensionPoint mtopExtension = ExtensionPoint.as(MtopExtensionPoint.class).nullable().create();
        MtopBusiness mtopBusiness;
        if (mtopExtension != null) {
            mtopBusiness = mtopExtension.getCustomMtopBusiness(mtopRequest, params);
            if (mtopBusiness == null) {
                return null;
            }
        } else {
            // The instance key comes from the account site when one is given, otherwise "INNER".
            // An account site with no mapped instance id returns null, which the callers turn into
            // code 20.
            String intanceKey;
            if (!TextUtils.isEmpty(params.accountSite)) {
                intanceKey = MtopAccountSiteUtils.getInstanceId(params.accountSite);
            } else {
                intanceKey = "INNER";
            }
            if (TextUtils.isEmpty(intanceKey)) {
                return null;
            }
            Mtop mtopInstance = getMtopInstance(intanceKey, params);
            String ttid = mtopInstance.getMtopConfig().ttid;

            mtopBusiness = MtopBusiness.build(mtopInstance, mtopRequest, !TextUtils.isEmpty(params.ttid) ? params.ttid : ttid);
        }

        //淘系账号域名
        if (TextUtils.isEmpty(params.accountSite) || "taobao".equalsIgnoreCase(params.accountSite)) {
            mtopBusiness.setCustomDomain(getDomain(EnvModeEnum.ONLINE, mtopBusiness.getMtopInstance())
                    , getDomain(EnvModeEnum.PREPARE, mtopBusiness.getMtopInstance())
                    , getDomain(EnvModeEnum.TEST, mtopBusiness.getMtopInstance()));
        }

        // 添加http查询参数
        if (params.getParameterMap() != null) {
            // Each entry of the parameter map becomes an HTTP query parameter, in the map's
            // iteration order.
            for (Map.Entry<String, String> entry : params.getParameterMap().entrySet()) {
                mtopBusiness.addHttpQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // 设置pageURL到MtopBusiness中
        mtopBusiness.setPageUrl(params.pageUrl);

        // AliApp 应用组下使用 mpHost 域名
        if ("AliApp".equalsIgnoreCase(RVProxy.get(RVEnvironmentService.class).getAppGroup()) && !TextUtils.isEmpty(params.mpHost)) {
            // Runs after the default-domain step, so in this app group a non-empty mpHost is the
            // last domain applied.
            mtopBusiness.setCustomDomain(params.mpHost);
        }
        if (!TextUtils.isEmpty(params.dataType)) {
            // Only the exact lowercase values "json" and "originaljson" are accepted. Upper-casing
            // with Locale.ENGLISH maps them to the enum names JSON and ORIGINALJSON. Any other
            // value keeps the SDK's default type.
            if ("json".equals(params.dataType) || "originaljson".equals(params.dataType)) {
                mtopBusiness.setJsonType(JsonTypeEnum.valueOf(params.dataType.toUpperCase(Locale.ENGLISH)));
            }
        }
        //业务方使用的bid
        mtopBusiness.setBizId(60);

        // One value sets both timeouts. For example timer 5000 gives 5000 ms for socket and
        // connection, while 0 or less leaves the SDK defaults.
        if (params.timer > 0) {
            mtopBusiness.setSocketTimeoutMilliSecond((int) params.timer);
            mtopBusiness.setConnectionTimeoutMilliSecond((int) params.timer);
        }
        // The login UI is suppressed only when sessionOption equals exactly "AutoLoginOnly". A
        // null or any other value shows it.
        boolean showLoginUI = !"AutoLoginOnly".equals(params.sessionOption);
        mtopBusiness.showLoginUI(showLoginUI);

        if (params.wuaFlag > 0) {
            mtopBusiness.useWua();
        }

        // The headers map is read here and again at the token lookup without a null check, so
        // callers must supply it.
        String appKey = params.getHeaders().get("x-mini-appkey");
        // Auth requests are switched to the ISV open-API type. openAppKey is set only when the app
        // key is non-empty, and that value is also used by the x-extdata header and the XState key
        // below.
        if (params.needAuth) {
            mtopBusiness.mtopProp.apiType = ApiTypeEnum.ISV_OPEN_API;
            mtopBusiness.mtopProp.isInnerOpen = true;
            if (!TextUtils.isEmpty(appKey)) {
                mtopBusiness.mtopProp.openAppKey = appKey;
            }
            mtopBusiness.addOpenApiParams(appKey, "");
        }

        mtopBusiness.setOpenBiz("mini-app");
        // GET is used only when method equals GET's method string exactly. Anything else,
        // including null, sends POST.
        mtopBusiness.reqMethod(TextUtils.equals(MethodEnum.GET.getMethod(), params.method) ? MethodEnum.GET : MethodEnum.POST);

        if (params.getHeaders() != null) {
            mtopBusiness.setMiniAppKey(appKey);
            mtopBusiness.setRequestSourceAppKey(params.getHeaders().get(MtopHeadUtils.KEY_REQ_KEY));
            mtopBusiness.setOpenBizData(params.getHeaders().get(MtopHeadUtils.KEY_BIZ_DATA));
            // Every caller header is forwarded, after the dedicated setters have read their values
            // from the same map.
            mtopBusiness.headers(params.getHeaders());
        }

        // A separate map carries x-ua: the caller's userAgent when set, otherwise one built by
        // getUserAgent.
        Map<String, String> headers = new HashMap<>();
        if (TextUtils.isEmpty(params.userAgent)) {
            headers.put("x-ua", getUserAgent(RVProxy.get(RVEnvironmentService.class).getApplicationContext()));
        } else {
            headers.put("x-ua", params.userAgent);
        }

        // Applied now so x-ua is sent even without a token. The same map is applied again below
        // with the token headers added.
        mtopBusiness.headers(headers);

        // Reads the entry that clearExpiredToken removes. An empty string means no token is
        // stored.
        String strToken = RVProxy.get(KVStorageProxy.class).getString(params.getHeaders().get(MtopHeadUtils.KEY_APP_ID),
                params.getHeaders().get(MtopHeadUtils.KEY_APP_KEY) + "token");

        TBAccessToken tbAccessToken = null;
        if (!TextUtils.isEmpty(strToken)) {
            tbAccessToken = new TBAccessToken(strToken);
        }
        // Token headers are added only for a parsed token with a non-empty accessToken that
        // isFailure does not flag.
        if (tbAccessToken != null && !TextUtils.isEmpty(tbAccessToken.accessToken) && !tbAccessToken.isFailure()) {
            headers.put("x-extdata", String.format("openappkey=%s;accesstoken=%s", mtopBusiness.mtopProp.openAppKey, tbAccessToken.accessToken));
            headers.put(MtopHeadUtils.KEY_ACT, tbAccessToken.accessToken);
            mtopBusiness.headers(headers);
            // The XState key is the instance id joined with openAppKey. A valid token is stored
            // under it, and otherwise the key is removed so a token from an earlier call does not
            // carry over.
            XState.setValue(StringUtils.concatStr(mtopBusiness.getMtopInstance().getInstanceId(), mtopBusiness.mtopProp.openAppKey),
                    "accessToken", tbAccessToken.accessToken);
        } else {
            XState.removeKey(StringUtils.concatStr(mtopBusiness.getMtopInstance().getInstanceId(), mtopBusiness.mtopProp.openAppKey),
                    "accessToken");
        }
        return mtopBusiness;
    }

    /**
     * Ignores params and returns the SDK instance registered under the key, bound to the
     * application context.
     */
    protected Mtop getMtopInstance(String intanceKey, SendMtopParams params) {
        return Mtop.instance(intanceKey, RVProxy.get(RVEnvironmentService.class).getApplicationContext());
    }

    /**
     * ONLINE picks one of two hosts, depending on whether the instance's configured online domain
     * equals the literal compared here. A null instance gets the second host. PREPARE returns a
     * fixed host, and TEST or any other mode returns an empty string.
     */
    protected String getDomain(EnvModeEnum envModeEnum, Mtop mtopInstance) {
        switch (envModeEnum) {
            case ONLINE: {
                if (mtopInstance != null && "online-gateway.example".equals(mtopInstance.getMtopConfig().mtopDomain.getDomain(envModeEnum))) {
                    return "online-miniapp-gateway.example";
                }
                return "miniapp-gateway.example";
            }
            case PREPARE:
                return "prepare-gateway.example";
            case TEST:
            default:
                return "";
        }
    }

    /**
     * Ignores context and reads every value from the environment service and Build. For example
     * model "X1", release "12", group "G", name "N", version "1.0" and custom UA "C" give
     * "X1(Android/12) G(N/1.0) Ariver/ C". With an empty custom UA the string ends at "Ariver/".
     */
    protected String getUserAgent(Context context) {
        RVEnvironmentService environmentService = RVProxy.get(RVEnvironmentService.class);
        String productVersion = environmentService.getProductVersion();
        String hardware = Build.getMODEL();
        String osVersion = Build.VERSION.getRELEASE();
        String productName = environmentService.getAppName();
        String clientId = environmentService.getAppGroup();
        MtopExtensionPoint mtopExtension = ExtensionPoint.as(MtopExtensionPoint.class).create();
        String customUA = mtopExtension.getCustomUA();

        return hardware + "(" + "Android" + "/" + osVersion + ") "
                + clientId + "(" + productName + "/" + productVersion + ")"
                + " Ariver/" + (TextUtils.isEmpty(customUA) ? "" : " " + customUA);
    }

    /**
     * A request counts as a cloud-function call only by this exact api name.
     */
    private static boolean isCloudFunctionCall(SendMtopParams params) {
        return params != null && TextUtils.equals(params.api, "mtop.miniapp.cloud.invoke.fc");
    }

    /**
     * Success rows still carry errorCode and errorMsg keys with null values. status 1.0 marks
     * success, against 0.0 in trackCloudFunctionFailure. The float time cost arrives widened to
     * double.
     */
    private static void trackCloudFunctionSuccess(String miniAppId, String fcName, String handler, double timeCost) {
        JSONObject dimensions = new JSONObject();
        dimensions.put("miniAppId", miniAppId);
        dimensions.put("fcName", fcName);
        dimensions.put("handler", handler);
        dimensions.put("errorCode", null);
        dimensions.put("errorMsg", null);

        JSONObject measures = new JSONObject();
        measures.put("timeCost", timeCost);
        measures.put("status", 1.0);

        RVProxy.get(TRVMonitor.class).trackStat(
                "Triver",
                "CloudFunction",
                dimensions,
                measures);
    }

    private static void trackCloudFunctionFailure(String miniAppId, String fcName, String handler, String errorCode, String errorMsg, double timeCost) {
        JSONObject dimensions = new JSONObject();
        dimensions.put("miniAppId", miniAppId);
        dimensions.put("fcName", fcName);
        dimensions.put("handler", handler);
        dimensions.put("errorCode", errorCode);
        dimensions.put("errorMsg", errorMsg);

        JSONObject measures = new JSONObject();
        measures.put("timeCost", timeCost);
        measures.put("status", 0.0);

        RVProxy.get(TRVMonitor.class).trackStat(
                "Triver",
                "CloudFunction",
                dimensions,
                measures);
    }

    /**
     * Sends the same subtype-2 event that logMtopError sends, without the page error report.
     */
    private static void dispatchErrorEvent() {
        RVCountDispatcher.MtopEvent mtopEvent = new RVCountDispatcher.MtopEvent();
        mtopEvent.subtype = 2;
        RVProxy.get(RVCountDispatcher.class).dispatch(mtopEvent);
    }

    /**
     * There are three outcomes. A null response gives code "MTOP_RESPONSE_NULL". A null body is a
     * failure carrying the ret code and message, even if the API reported success. Otherwise
     * success mirrors isApiSuccess, and the body is always copied.
     */
    protected SendMtopResponse buildResponse(MtopResponse response) {
        SendMtopResponse mtopResponse = new SendMtopResponse();
        if (response == null) {
            mtopResponse.success = false;
            mtopResponse.errorCode = "MTOP_RESPONSE_NULL";
            mtopResponse.errorMsg = "网络请求异常";
            RVProxy.get(RVMonitor.class).errorLog("Mtop", "MTOP_RESPONSE_NULL"
                    , "Mtop", "", "", null);
            return mtopResponse;
        }
        if (response.getBytedata() == null) {
            RVProxy.get(RVMonitor.class).errorLog("Mtop", "mtop response data is null"
                    , "Mtop", "", "", null);
            RVLogger.d("[mtop]", "response data is null");
            mtopResponse.success = false;
            mtopResponse.errorCode = response.getRetCode();
            mtopResponse.errorMsg = response.getRetMsg();
            return mtopResponse;
        }
        if (response.isApiSuccess()) {
            mtopResponse.success = true;
            mtopResponse.data = response.getBytedata();
        } else {
            mtopResponse.success = false;
            mtopResponse.errorCode = response.getRetCode();
            mtopResponse.errorMsg = response.getRetMsg();
            mtopResponse.data = response.getBytedata();
        }
        return mtopResponse;
    }
}
