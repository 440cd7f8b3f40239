package com.alibaba.aliyun.weex.https;

/**
 * weex http response
 */
public class WXHttpResponse {
    /**
     * HTTP status code. WXHttpManager treats values below 300 as success.
     */
    public int code;
    public byte[] data;
}
