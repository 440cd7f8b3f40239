/*
 * Generic response wrapper pairing a request id with a typed result payload.
 */
package com.alibaba.aliyun.base.component.datasource.oneconsole;

public class CommonMobileResult<T> {
    public String requestId;
    public T result;
}
