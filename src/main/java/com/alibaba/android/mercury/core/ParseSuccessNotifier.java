/*
 * Passes a non-null parse result to the caller's onSuccess, reaching the callback through
 * ParseTask, RequestCallback and RequestTask; it does nothing when no callback was given.
 */
package com.alibaba.android.mercury.core;

import com.alibaba.android.galaxy.facade.GenericsCallback;

/**
 * 解析成功回调
 */
public class ParseSuccessNotifier implements Runnable {
    public final ParseTask parseTask;
    public final Object result;

    public ParseSuccessNotifier(ParseTask parseTask, Object result) {
        this.parseTask = parseTask;
        this.result = result;
    }

    @Override
    public void run() {
        // 判断回调是否存在
        GenericsCallback callback = parseTask.requestCallback.requestTask.callback;
        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
