/*
 * Serves Weex HTTP requests, first from a locally installed package app and otherwise over the
 * network. sendRequest reports start, tries the package lookup, and either finishes right away
 * with a "200" response or passes the same response object to sendRequestByHttp. That method
 * builds a network request on a background task and sends it asynchronously with a
 * ResponseCallback. The callback gathers body bytes in a buffer, passes headers and progress to
 * the listener, and on finish fills in status, body or error plus timing details before calling
 * onHttpFinish.
 */
package com.alibaba.aliyun.weex.adapter;

import android.taobao.windvane.packageapp.zipapp.utils.ZipAppUtils;
import android.text.TextUtils;

import anet.channel.request.ByteArrayEntry;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Request;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.statist.StatisticData;

import com.alibaba.aliyun.base.service.AppService;
import com.alibaba.android.arouter.launcher.ARouter;
import com.taobao.android.task.Coordinator;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.taobao.weex.utils.WXLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ALYWXHttpAdapter implements IWXHttpAdapter {

    public static final String TAG = "ALYWXHttpAdapter";

    /**
     * Each callback serves one request: it shares the caller's WXResponse and listener, and its
     * buffer holds that request's body until the finish step.
     */
    public class ResponseCallback
            implements NetworkCallBack.FinishListener,
            NetworkCallBack.ProgressListener,
            NetworkCallBack.ResponseCodeListener {

        public WXResponse response;
        public ByteArrayOutputStream buffer;
        public OnHttpListener listener;
        public String url;
        /**
         * Set when the network send starts, so actualNetworkTime measures the network leg only and
         * leaves out the package lookup.
         */
        public long startTime;

        public ResponseCallback(WXResponse response, OnHttpListener listener, String url, long startTime) {
            this.response = response;
            this.listener = listener;
            this.url = url;
            this.buffer = new ByteArrayOutputStream();
            this.startTime = startTime;
        }

        public final void reset() {

        }

        @Override
        public void onDataReceived(NetworkEvent.ProgressEvent progressEvent, Object o) {

            WXLogUtils.d(TAG, "into--[onDataReceived]");

            if (null == progressEvent) {
                return;
            }

            // Once the response's status code holds the content-type error code, this callback
            // drops incoming data and skips the finish step as well.
            if (TextUtils.equals(WXErrorCode.WX_DEGRAD_ERR_BUNDLE_CONTENTTYPE_ERROR.getErrorCode(),
                    response.statusCode)) {
                return;
            }

            WXLogUtils.d(TAG, "into--[onDataReceived] dataLen:" + progressEvent.getSize());

            // The listener receives the running total of bytes received so far, not the size of
            // this chunk.
            buffer.write(progressEvent.getBytedata(), 0, progressEvent.getSize());
            listener.onHttpResponseProgress(buffer.size());
        }

        @Override
        public void onFinished(final NetworkEvent.FinishEvent finishEvent, Object o) {

            WXLogUtils.d(TAG, "into--[onFinished]");

            // The finish work runs as a separate Coordinator task rather than directly inside the
            // network callback.
            Coordinator.postTask(new Coordinator.TaggedRunnable("ALYWXHttpAdapter") {
                @Override
                public void run() {
                    handleFinish(finishEvent);
                }
            });
        }

        private void handleFinish(NetworkEvent.FinishEvent finishEvent) {

            if (TextUtils.equals(WXErrorCode.WX_DEGRAD_ERR_BUNDLE_CONTENTTYPE_ERROR.getErrorCode(),
                    response.statusCode)) {
                return;
            }

            // The HTTP code replaces the placeholder download-failed status that sendRequestByHttp
            // set before sending.
            response.statusCode = String.valueOf(finishEvent.getHttpCode());
            response.extendParams.put("requestType", "network");

            // Only an exact 200 gets the body. Any other code, including other 2xx codes, leaves
            // originalData unset and fills errorCode; for example, a 500 gets errorCode "500" and
            // the event's description as its message.
            if (finishEvent.getHttpCode() == 200) {

                response.originalData = buffer.toByteArray();

                StatisticData statisticData = finishEvent.getStatisticData();
                if (statisticData != null) {
                    response.extendParams.put("connectionType", statisticData.connectionType);
                    response.extendParams.put("pureNetworkTime", statisticData.oneWayTime_ANet);
                }
                response.extendParams.put("actualNetworkTime", System.currentTimeMillis() - startTime);
            } else {
                if (finishEvent.getHttpCode() == 404) {
                    response.errorCode = String.valueOf(finishEvent.getHttpCode());
                    response.errorMsg = "404 NOT FOUND!";
                } else {
                    response.errorCode = String.valueOf(finishEvent.getHttpCode());
                    response.errorMsg = finishEvent.getDesc();
                }
            }

            listener.onHttpFinish(response);

            // The buffer is closed only after the listener has taken the body, and it is then set
            // to null.
            if (buffer != null) {
                try {
                    buffer.close();
                    buffer = null;
                } catch (IOException e) {
                    WXLogUtils.e(TAG, WXLogUtils.getStackTrace(e));
                }
            }
        }

        @Override
        public boolean onResponseCode(int code, Map<String, List<String>> map, Object o) {

            WXLogUtils.d(TAG, "into--[onResponseCode] code:" + code);

            // A missing header map becomes an empty one, so the listener always gets a non-null
            // map.
            if (map == null) {
                map = new HashMap<String, List<String>>();
            }

            this.listener.onHeadersReceived(code, map);

            return true;
        }
    }

    /**
     * Copies every paramMap entry in as a header and adds a fixed "f-refer: weex" header. The
     * method defaults to GET when empty, automatic retries are off, and the Weex timeout is used
     * as the connect timeout.
     */
    public final Request assembleRequest(WXRequest wxRequest) {
        WXLogUtils.d(TAG, "into--[assembleRequest]");
        Request request = new RequestImpl(wxRequest.url);
        if (null != wxRequest.paramMap) {
            for (String key : wxRequest.paramMap.keySet()) {
                request.addHeader(key, wxRequest.paramMap.get(key));
            }
        }

        request.addHeader("f-refer", "weex");

        request.setCookieEnabled(true);
        String method = wxRequest.method;
        request.setMethod(TextUtils.isEmpty(method) ? "GET" : method);
        request.setCharset("UTF-8");
        request.setRetryTime(0);
        request.setConnectTimeout(wxRequest.timeoutMs);

        // A body is attached only when one is present, so an empty string sends no body.
        if (!TextUtils.isEmpty(wxRequest.body)) {
            request.setBodyEntry(new ByteArrayEntry(wxRequest.body.getBytes()));
        }

        return request;
    }

    public final void sendRequestByHttp(final WXRequest request, final WXResponse response, final OnHttpListener listener) {

        // The request is built and handed to the network layer on a background task, so this
        // method returns before anything is sent.
        Coordinator.postTask(new Coordinator.TaggedRunnable("ALYWXHttpAdapter") {
            @Override
            public void run() {

                WXLogUtils.d(TAG, "into--[sendRequestByHttp] url:" + request.url);

                // This placeholder stays as the status until onFinished replaces it with the real
                // HTTP code.
                response.statusCode = WXErrorCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getErrorCode();

                Request anetRequest = assembleRequest(request);
                // The network layer takes its Context from the AppService found through ARouter,
                // not from the request.
                AppService appService = ARouter.getInstance().navigation(AppService.class);
                DegradableNetwork degradableNetwork = new DegradableNetwork(appService.getContext());
                degradableNetwork.asyncSend(anetRequest, null, null,
                        new ResponseCallback(response, listener, request.url, System.currentTimeMillis()));

                WXLogUtils.d(TAG, "out--[sendRequestByHttp]");
            }
        });
    }

    /**
     * Looks up the URL, with surrounding spaces trimmed, in the local package apps. It updates and
     * returns the same response object.
     */
    private WXResponse loadFromPackageApp(WXRequest request, WXResponse response) {

        // "-1" marks a miss. It stays when the lookup throws (the error is logged) or returns
        // empty text, and "200" is set only when content is found.
        response.statusCode = "-1";

        String url = request.url.trim();

        String data = "";

        try {
            data = ZipAppUtils.getStreamByUrl(url);
        } catch (Exception e) {
            WXLogUtils.e("getResponseByPackageApp error:" + e.getMessage());
        }

        if (!TextUtils.isEmpty(data)) {
            response.statusCode = "200";
            response.originalData = data.getBytes();
            response.extendParams.put("requestType", "packageApp");
            response.extendParams.put("connectionType", "packageApp");
        }

        return response;
    }

    /**
     * A null listener or request makes this return before onHttpStart, so the listener hears
     * nothing.
     */
    @Override
    public void sendRequest(WXRequest wxRequest, OnHttpListener onHttpListener) {

        if (null == onHttpListener || null == wxRequest) {
            return;
        }

        onHttpListener.onHttpStart();

        WXResponse wxResponse = new WXResponse();
        // extendParams is made non-null here because every later step writes timing and source
        // details into it.
        if (wxResponse.extendParams == null) {
            wxResponse.extendParams = new HashMap<String, Object>();
        }

        // An empty URL finishes at once with the download-failed code, without trying the package
        // or the network.
        if (TextUtils.isEmpty(wxRequest.url)) {
            wxResponse.statusCode = WXErrorCode.WX_DEGRAD_ERR_NETWORK_BUNDLE_DOWNLOAD_FAILED.getErrorCode();
            onHttpListener.onHttpFinish(wxResponse);
            return;
        }

        long start = System.currentTimeMillis();
        wxResponse = loadFromPackageApp(wxRequest, wxResponse);
        // packageSpendTime is recorded for both outcomes, so a network response also shows how
        // long the failed package lookup took.
        long packageAppSpendTime = System.currentTimeMillis() - start;
        wxResponse.extendParams.put("packageSpendTime", packageAppSpendTime);
        // Anything other than "200", such as the "-1" miss, falls back to the network. The same
        // response object, with packageSpendTime already set, is passed on.
        if (TextUtils.equals("200", wxResponse.statusCode)) {
            onHttpListener.onHttpFinish(wxResponse);
            WXLogUtils.d(TAG, "packageAppSuc");
        } else {
            sendRequestByHttp(wxRequest, wxResponse, onHttpListener);
        }
    }
}
