/*
 * Reports a failed request by calling the callback's onFail with RequestFailTask's failure data;
 * it is skipped when fetchData got no callback.
 */
package com.alibaba.android.mercury.core;

import com.alibaba.android.galaxy.facade.GenericsCallback;

/**
 * 请求失败回调
 */
public class RequestFailNotifier implements Runnable {
    public final RequestFailTask requestFailTask;

    public RequestFailNotifier(RequestFailTask requestFailTask) {
        this.requestFailTask = requestFailTask;
    }

    @Override
    public void run() {
        GenericsCallback callback = requestFailTask.requestCallback.requestTask.callback;
        if (callback != null) {
            callback.onFail(requestFailTask.failData);
        }
    }
}
