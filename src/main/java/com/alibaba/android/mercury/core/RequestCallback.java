/*
 * Adapts the requester's outcome to the internal pipeline. onSuccess, onFail and onException each
 * queue a ParseTask, RequestFailTask or RequestErrorTask on GalaxyPoolExecutor, so the after hook
 * and parsing run as pool tasks rather than inside the requester's call.
 */
package com.alibaba.android.mercury.core;

import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;
import com.alibaba.android.galaxy.thread.GalaxyPoolExecutor;
import com.alibaba.android.mercury.facade.IParse;
import com.alibaba.android.mercury.facade.IRequest;

/**
 * 请求回调
 */
public class RequestCallback extends GenericsCallback {

    public final RequestTask requestTask;
    public final IRequest request;
    /**
     * Taken before requester.before in RequestTask; ParseTask subtracts it to get costTime.
     */
    public final long startTime;
    public final IParse parser;

    public RequestCallback(RequestTask requestTask, IRequest request, long startTime, IParse parser) {
        this.requestTask = requestTask;
        this.request = request;
        this.startTime = startTime;
        this.parser = parser;
    }

    @Override
    public void onException(HandlerException e) {
        GalaxyPoolExecutor.getInstance().execute(new RequestErrorTask(this, e));
    }

    @Override
    public void onFail(Object result) {
        GalaxyPoolExecutor.getInstance().execute(new RequestFailTask(this, result));
    }

    @Override
    public void onSuccess(Object response) {
        GalaxyPoolExecutor.getInstance().execute(new ParseTask(this, response));
    }
}
