/*
 * Pool-side handling of a requester exception: the requester's after hook runs on the set, then
 * RequestErrorNotifier is scheduled. Neither the cache nor the latch is touched, so a sync
 * fetchData waits out its timeout.
 */
package com.alibaba.android.mercury.core;

import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.utils.ThreadUtils;

/**
 * 请求异常任务
 */
public class RequestErrorTask implements Runnable {
    public final RequestCallback requestCallback;
    public final HandlerException exception;

    public RequestErrorTask(RequestCallback requestCallback, HandlerException exception) {
        this.requestCallback = requestCallback;
        this.exception = exception;
    }

    @Override
    public void run() {
        requestCallback.request.after(requestCallback.requestTask.set);
        ThreadUtils.back2MainThreadIfNeed(new RequestErrorNotifier(this));
    }
}
