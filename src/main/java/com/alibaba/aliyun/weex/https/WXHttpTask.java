/*
 * Carries a request URL, its result listener and the filled-in response.
 */
package com.alibaba.aliyun.weex.https;

/**
 * weex http task
 */

public class WXHttpTask {
    public String url;
    public WXRequestListener requestListener;
    public WXHttpResponse response;
}
