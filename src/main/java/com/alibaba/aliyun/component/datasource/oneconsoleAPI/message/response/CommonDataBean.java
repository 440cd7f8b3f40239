/*
 * Generic envelope pairing a request id with a typed result.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.message.response;

public class CommonDataBean<T> {
    public String requestId;
    public T result;
}
