/*
 * Handles a failure result like RequestErrorTask: the requester's after hook runs first, then
 * RequestFailNotifier is scheduled, and the latch and cache are left untouched.
 */
package com.alibaba.android.mercury.core;

import com.alibaba.android.galaxy.utils.ThreadUtils;

/**
 * 请求失败任务
 */
public class RequestFailTask implements Runnable {
    public final RequestCallback requestCallback;
    public final Object failData;

    public RequestFailTask(RequestCallback requestCallback, Object failData) {
        this.requestCallback = requestCallback;
        this.failData = failData;
    }

    @Override
    public void run() {
        requestCallback.request.after(requestCallback.requestTask.set);

        ThreadUtils.back2MainThreadIfNeed(new RequestFailNotifier(this));

    }
}
