/*
 * Generic response wrapper: request id, code, message, success flag and a typed payload.
 */
package com.alibaba.aliyun.component.datasource;

public class CommonOneConsoleResult2<T> {
    public String requestId;
    public String code;
    public String message;
    public boolean successResponse;
    public T data;
}
