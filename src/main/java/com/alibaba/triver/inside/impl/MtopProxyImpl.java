/*
 * Sends the container's network requests through the Mtop SDK, either blocking or with a callback
 * listener. Both paths build an MtopBusiness from the request and convert the MtopResponse with
 * buildResponse. They then dispatch counting events. On success, a type 2 event is sent with
 * subtype 1 and again with subtype 3 carrying the elapsed milliseconds. On failure, one type 2
 * event with subtype 2 is sent. Exceptions raised while sending or converting are turned into an
 * unsuccessful response whose code and message are both the exception message.
 */
package com.alibaba.triver.inside.impl;

import android.content.Context;
import android.util.Log;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.model.NetworkRequest;
import com.alibaba.triver.kit.api.model.NetworkResponse2;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IEnvProxy;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;
import com.alibaba.triver.kit.api.proxy.ITriverCountDispatcherProxy;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.JsonTypeEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;

public class MtopProxyImpl implements INetworkProxy {

    private static final String tag = "TriverMtop";

    @Override
    public NetworkResponse2 execute(NetworkRequest request) {
        // The business object is built before the timer starts, so the measured duration covers
        // only the network call and the conversion.
        MtopBusiness business = buildBusiness(request);
        NetworkResponse2 nwResponse = null;
        long start = System.currentTimeMillis();
        try {

            RVLogger.d(RVLogger.makeLogTag(tag), "mtop sync request , api: " + request.api);
            // Blocks the calling thread until the SDK returns a response.
            MtopResponse mtopResponse = business.syncRequest();
            RVLogger.d(RVLogger.makeLogTag(tag), "mtop sync success , api: " + request.api + ", duration: "+(System.currentTimeMillis()-start));
            nwResponse = buildResponse(mtopResponse);

            if (nwResponse.success) {
                // One event object is dispatched twice: first with subtype 1, then changed to
                // subtype 3 with the elapsed time. For a call that took 250 ms, the second
                // dispatch carries a duration of 250.
                ITriverCountDispatcherProxy.DurationCountEvent event = new ITriverCountDispatcherProxy.DurationCountEvent();
                event.type = 2;
                event.subtype = 1;
                RVProxy.get(ITriverCountDispatcherProxy.class).dispatch(event);
                event.subtype = 3;
                event.duration = System.currentTimeMillis()-start;
                RVProxy.get(ITriverCountDispatcherProxy.class).dispatch(event);
            } else {
                reportFailure();
            }
        } catch (Exception e) {
            RVLogger.e(RVLogger.makeLogTag(tag), "mtop sync failed , api: " + request.api + ", message: " + e.getMessage()+", duration: "+(System.currentTimeMillis()-start));
            // Any exception, from the SDK or from the conversion, produces a failed response. Its
            // code and message are both the exception message, which may be null.
            nwResponse = new NetworkResponse2();
            nwResponse.success = false;
            nwResponse.errorCode = e.getMessage();
            nwResponse.errorMsg = e.getMessage();
            reportFailure();
        }
        return nwResponse;
    }

    @Override
    public void executeAsync(NetworkRequest request, RequestListener listener) {
        MtopBusiness business = buildBusiness(request);
        // Elapsed time is measured from just before the listener is registered. The variable is
        // final so the callbacks can read it.
        final long start = System.currentTimeMillis();
        RVLogger.d(RVLogger.makeLogTag(tag), "mtop async request , api:" + request.api);
        business.registerListener(new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                RVLogger.d(RVLogger.makeLogTag(tag), "mtop async success , api: " + mtopResponse.getApi() + ", duration: "+(System.currentTimeMillis()-start));
                NetworkResponse2 nwResponse = null;
                // Marks that the listener has already been called. An exception thrown by the
                // listener itself is then only logged, and the listener is not called a second
                // time with a failure.
                boolean notified = false;
                try {
                    nwResponse = buildResponse(mtopResponse);
                    if (nwResponse.success) {
                        // Set before the call, so an exception thrown inside onSuccess counts as
                        // already notified.
                        notified = true;
                        // The listener hears of success before the counting events are sent. If
                        // the listener throws, those events are skipped.
                        listener.onSuccess(nwResponse);

                        ITriverCountDispatcherProxy.DurationCountEvent event = new ITriverCountDispatcherProxy.DurationCountEvent();
                        event.type = 2;
                        event.subtype = 1;
                        RVProxy.get(ITriverCountDispatcherProxy.class).dispatch(event);

                        event.subtype = 3;
                        event.duration = System.currentTimeMillis() - start;
                        RVProxy.get(ITriverCountDispatcherProxy.class).dispatch(event);
                    } else {
                        // The failure is counted before the listener hears of it, the reverse of
                        // the order in the success branch.
                        reportFailure();
                        notified = true;
                        listener.onFailure(nwResponse);
                    }
                } catch (Exception e) {
                    if (notified) {
                        RVLogger.e(RVLogger.makeLogTag(tag), "mtop async listener exception , api: " + mtopResponse.getApi() + ", message: " + e.getMessage());
                        return;
                    }
                    // Reached only when conversion failed before any listener call. The listener
                    // then receives a failure carrying the exception message.
                    nwResponse = new NetworkResponse2();
                    nwResponse.success = false;
                    nwResponse.errorCode = e.getMessage();
                    nwResponse.errorMsg = e.getMessage();
                    listener.onFailure(nwResponse);
                    reportFailure();
                }
            }

            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                RVLogger.e(RVLogger.makeLogTag(tag), "mtop async failed , api: " + mtopResponse.getApi() + ", code: "
                        + mtopResponse.getRetCode() + ", msg: " + mtopResponse.getRetMsg()+", duration: " + (System.currentTimeMillis() - start));
                NetworkResponse2 nwResponse = null;
                boolean notified = false;
                try {
                    // The SDK's return code and message are sent to the monitor before the
                    // response is converted.
                    RVProxy.get(RVMonitor.class).errorLog("Mtop","[Mtop Error] " + mtopResponse.getRetCode() + ", " + mtopResponse.getRetMsg(),"Mtop","","",null);
                    nwResponse = buildResponse(mtopResponse);
                    reportFailure();
                    notified = true;
                    listener.onFailure(nwResponse);
                } catch (Exception e) {
                    if (notified) {
                        RVLogger.e(RVLogger.makeLogTag(tag), "mtop async listener exception , api: " + mtopResponse.getApi() + ", message: " + e.getMessage());
                        return;
                    }
                    nwResponse = new NetworkResponse2();
                    nwResponse.success = false;
                    nwResponse.errorCode = e.getMessage();
                    nwResponse.errorMsg = e.getMessage();
                    listener.onFailure(nwResponse);
                    reportFailure();
                }
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                // System errors take exactly the same path as business errors.
                onError(i, mtopResponse, o);
            }
        });
        // Sends the request without blocking. Results arrive only through the listener registered
        // above.
        business.startRequest();
    }


    /**
     * Counts a failed request as a type 2 event with subtype 2 and no duration set.
     */
    private void reportFailure() {
        ITriverCountDispatcherProxy.DurationCountEvent event = new ITriverCountDispatcherProxy.DurationCountEvent();
        event.type = 2;
        event.subtype = 2;
        RVProxy.get(ITriverCountDispatcherProxy.class).dispatch(event);
    }

    private Mtop getMtop(Context context) {
        // The instance follows the group reported by the registered environment proxy: the
        // matching group uses "INNER", and any other group uses "OPEN".
        if ("AliApp".equals(RVProxy.get(IEnvProxy.class).getAppGroup()))
            return Mtop.instance("INNER", context);
        else
            return Mtop.instance("OPEN", context);

    }

    private MtopBusiness buildBusiness(NetworkRequest request) {
        MtopRequest mtopRequest = new MtopRequest();
        // The whole request, as converted by toMap, is serialized with fastjson into the request
        // data string.
        String data = JSONObject.toJSONString(request.toMap());
        mtopRequest.setData(data);
        mtopRequest.setApiName(request.api);
        mtopRequest.setVersion(request.version);
        mtopRequest.setNeedEcode(request.needEncode);
        mtopRequest.setNeedSession(request.needLogin);
        Mtop mtop = this.getMtop(RVProxy.get(RVEnvironmentService.class).getApplicationContext());
        // The channel id from the chosen instance's configuration is passed to the business
        // object.
        MtopBusiness business = MtopBusiness.build(mtop, mtopRequest, mtop.getMtopConfig().ttid);
        // Headers are attached only when there is at least one. A null or empty map adds none.
        if(request.headers != null && request.headers.size() > 0) {
            business.headers(request.headers);
        }

        // Looks up the ORIGINALJSON name through valueOf, so the result is that same constant.
        business.setJsonType(JsonTypeEnum.valueOf(JsonTypeEnum.ORIGINALJSON.name().toUpperCase()));
        business.setBizId(60);

        // Requests sent through the "OPEN" instance are tagged with an open-business name.
        if("OPEN".equals(mtop.getInstanceId())){
            business.setOpenBiz("baichuan");
        }
        // When the shared config turns downgrade on, the protocol is switched to
        // ProtocolEnum.HTTP.
        if (isMtopDowngradeEnabled()) {
            business.protocol(ProtocolEnum.HTTP);
        }
        return business;
    }

    /**
     * Handles four cases in order. A null response gets the code MTOP_RESPONSE_NULL and a fixed
     * localized message. A response without body bytes gets the SDK code and message. An API
     * success gets success plus the body bytes. Any other response is a failure that keeps the SDK
     * code, message and body.
     */
    protected NetworkResponse2 buildResponse(MtopResponse mtopResponse) {
        NetworkResponse2 nwResponse = new NetworkResponse2();
        if (mtopResponse == null) {
            nwResponse.success = false;
            nwResponse.errorCode = "MTOP_RESPONSE_NULL";
            nwResponse.errorMsg = "网络请求异常";
            RVProxy.get(RVMonitor.class).errorLog("Mtop","MTOP_RESPONSE_NULL","Mtop","","",null);
        }else if (mtopResponse.getBytedata() == null) {
            RVProxy.get(RVMonitor.class).errorLog("Mtop","mtop response data is null","Mtop","","",null);
            Log.d("[mtop]", "response data is null");
            nwResponse.success = false;
            nwResponse.errorCode = mtopResponse.getRetCode();
            nwResponse.errorMsg = mtopResponse.getRetMsg();
        } else if (mtopResponse.isApiSuccess()) {
            nwResponse.success = true;
            nwResponse.data = mtopResponse.getBytedata();
        } else {
            nwResponse.success = false;
            nwResponse.errorCode = mtopResponse.getRetCode();
            nwResponse.errorMsg = mtopResponse.getRetMsg();
            nwResponse.data = mtopResponse.getBytedata();
        }
        return nwResponse;
    }

    /**
     * Returns true only when the config proxy exists and the group_windmill_common group has
     * openMtopDowngrade set to exactly "true". A missing proxy, group or key, or any other value,
     * leaves it false.
     */
    private boolean isMtopDowngradeEnabled() {
        // mtop HTTPS 可降级
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        boolean degradeEnabled = false;
        if (configProxy != null) {
            Map<String, String> commonCfg = configProxy.getConfigsByGroup("group_windmill_common");
            if (commonCfg != null && !commonCfg.isEmpty()) {
                degradeEnabled = "true".equals(commonCfg.get("openMtopDowngrade"));
            }
        }
        return degradeEnabled;
    }
}
