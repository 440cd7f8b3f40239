/*
 * Callback that reports success or failure, each with an untyped Object result.
 */
package com.alibaba.aliyun.module.security.service.callback;

public interface SecurityCallback {

  void onSuccess(Object result);

  void onFail(Object result);
}
