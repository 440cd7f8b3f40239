/*
 * Lazily created singleton that sends WXHttpTask requests through a WXOkHttpDispatcher and reports
 * results back through a Handler. The Handler's callback expects each message's obj to be a
 * WXHttpTask and calls onSuccess or onError on its listener according to the response code.
 */
package com.alibaba.aliyun.weex.https;

import android.os.Handler;
import android.os.Message;

/**
 * weex http manager
 * 网络管理器
 */

public class WXHttpManager {
    public static WXHttpManager instance;
    public WXOkHttpDispatcher dispatcher;
    public Handler handler;

    private WXHttpManager() {
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                final WXHttpTask httpTask = (WXHttpTask) msg.obj;
                if (null != httpTask && null != httpTask.requestListener) {
                    // A null response, or a code of 300 or above, counts as failure: for example
                    // 200 calls onSuccess, while 304 and 404 call onError.
                    if (null != httpTask.response
                            && httpTask.response.code < 300) {
                        httpTask.requestListener.onSuccess(httpTask);
                    } else {
                        httpTask.requestListener.onError(httpTask);
                    }
                }
                return true;
            }
        });
        dispatcher = new WXOkHttpDispatcher(handler);
    }

    public static WXHttpManager getInstance() {
        if (null == instance) {
            instance = new WXHttpManager();
        }

        return instance;
    }


    /**
     * 发送网络请求
     *
     * @param httpTask
     */
    public void sendRequest(WXHttpTask httpTask) {
        dispatcher.dispatchSubmit(httpTask);
    }
}
