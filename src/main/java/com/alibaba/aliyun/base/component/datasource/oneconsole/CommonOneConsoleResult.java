/*
 * Generic response envelope with status code, request id, message, success flag and typed data.
 */
package com.alibaba.aliyun.base.component.datasource.oneconsole;

public class CommonOneConsoleResult<T> {
  public String code;
  public String requestId;
  public String message;
  public boolean success;
  public T data;
}
