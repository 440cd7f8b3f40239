/*
 * Delivers a parse failure to the caller's callback. ParseTask builds it with the parser's
 * HandlerException and hands it to ThreadUtils.back2MainThreadIfNeed; when fetchData got no
 * callback, the error is dropped.
 */
package com.alibaba.android.mercury.core;

import com.alibaba.android.galaxy.exception.HandlerException;
import com.alibaba.android.galaxy.facade.GenericsCallback;

/**
 * 解析错误回调
 */
public class ParseErrorNotifier implements Runnable {
    public final ParseTask parseTask;
    public final HandlerException exception;

    public ParseErrorNotifier(ParseTask parseTask, HandlerException exception) {
        this.parseTask = parseTask;
        this.exception = exception;
    }

    @Override
    public void run() {
        // 判断回调是否存在
        GenericsCallback callback = parseTask.requestCallback.requestTask.callback;
        if (callback != null) {
            callback.onException(exception);
        }
    }
}
