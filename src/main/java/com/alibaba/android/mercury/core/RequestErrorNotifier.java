/*
 * Hands a request-level HandlerException to the caller's onException. RequestErrorTask schedules
 * it after the requester's after hook; without a callback it does nothing.
 */
package com.alibaba.android.mercury.core;

import com.alibaba.android.galaxy.facade.GenericsCallback;

/**
 * 请求异常回调
 */
public class RequestErrorNotifier implements Runnable {
    public final RequestErrorTask requestErrorTask;

    public RequestErrorNotifier(RequestErrorTask requestErrorTask) {
        this.requestErrorTask = requestErrorTask;
    }

    @Override
    public void run() {
        GenericsCallback callback = requestErrorTask.requestCallback.requestTask.callback;
        if (callback != null) {
            callback.onException(requestErrorTask.exception);
        }
    }
}
