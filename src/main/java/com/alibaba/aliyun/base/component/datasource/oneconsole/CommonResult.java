/*
 * Minimal result that holds only the request id of a response.
 */
package com.alibaba.aliyun.base.component.datasource.oneconsole;

public class CommonResult {
  public String requestId;
}
