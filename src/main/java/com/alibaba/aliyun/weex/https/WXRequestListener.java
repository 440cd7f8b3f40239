package com.alibaba.aliyun.weex.https;

/**
 * weex request listener
 * 网络请求监听器
 */
public interface WXRequestListener {
    /**
     * 成功的回调
     *
     * @param httpTask
     */
    void onSuccess(final WXHttpTask httpTask);


    /**
     * 失败的回调
     *
     * @param httpTask
     */
    void onError(final WXHttpTask httpTask);
}
