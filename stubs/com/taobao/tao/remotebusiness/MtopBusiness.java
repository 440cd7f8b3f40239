// Stand-in for mtop's MtopBusiness: a request sent with a listener, answered on the main thread.
package com.taobao.tao.remotebusiness;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class MtopBusiness extends MtopBuilder {
    private IRemoteListener listener;
    private Object requestContext;
    private int requestType;
    private Class<?> outputClass;
    private boolean showLoginUI = true;
    private volatile boolean cancelled;

    protected MtopBusiness(Mtop mtop, MtopRequest request, String ttid) {
        super(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject input, String ttid) {
        return new MtopBusiness(mtop, toRequest(input), ttid);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request, String ttid) {
        return new MtopBusiness(mtop, request, ttid);
    }

    public static MtopBusiness build(Mtop mtop, IMTOPDataObject input) {
        return build(mtop, input, null);
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request) {
        return build(mtop, request, null);
    }

    public MtopBusiness registerListener(IRemoteListener listener) {
        this.listener = listener;
        return this;
    }

    public MtopBusiness reqContext(Object requestContext) {
        this.requestContext = requestContext;
        return this;
    }

    public Object getReqContext() {
        return requestContext;
    }

    /**
     * The biz id is ignored here, unlike mtop, which sends it with the request.
     */
    public MtopBusiness setBizId(int bizId) {
        return this;
    }

    /**
     * The flag is kept but never read, so no login page opens on an invalid session, as it does in
     * mtop.
     */
    public MtopBusiness showLoginUI(boolean show) {
        this.showLoginUI = show;
        return this;
    }

    @Override
    public MtopBusiness reqMethod(MethodEnum method) {
        super.reqMethod(method);
        return this;
    }

    @Override
    public MtopBusiness headers(Map<String, String> headers) {
        super.headers(headers);
        return this;
    }

    @Override
    public MtopBusiness useWua() {
        super.useWua();
        return this;
    }

    /**
     * Only stops delivery to the listener; the request itself still runs, unlike mtop's cancel,
     * which stops the call.
     */
    public void cancelRequest() {
        cancelled = true;
    }

    public void startRequest() {
        startRequest(0, null);
    }

    public void startRequest(Class<?> outputClass) {
        startRequest(0, outputClass);
    }

    /** Sends the request; the listener hears the answer on the main thread. */
    public void startRequest(int requestType, Class<?> outputClass) {
        this.requestType = requestType;
        this.outputClass = outputClass;
        final MtopResponse response = syncRequest();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(response);
            }
        });
    }

    /**
     * Success goes to onSuccess (with the data as the output class when one was given); network, session
     * and gateway errors to onSystemError of an IRemoteBaseListener; other errors to onError.
     */
    void deliver(MtopResponse response) {
        if (cancelled || listener == null) {
            return;
        }
        if (response.isApiSuccess()) {
            BaseOutDo out = null;
            if (outputClass != null && BaseOutDo.class.isAssignableFrom(outputClass) && response.getBytedata() != null) {
                out = (BaseOutDo) com.alibaba.fastjson.JSON.parseObject(response.getBytedata(), outputClass);
            }
            listener.onSuccess(requestType, response, out, requestContext);
        } else if (listener instanceof IRemoteBaseListener
                && (response.isNetworkError() || response.isSessionInvalid() || response.isSystemError() || response.isMtopSdkError())) {
            ((IRemoteBaseListener) listener).onSystemError(requestType, response, requestContext);
        } else {
            listener.onError(requestType, response, requestContext);
        }
    }
}
