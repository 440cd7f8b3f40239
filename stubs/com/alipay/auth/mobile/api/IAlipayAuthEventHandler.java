// Stand-in for the payment-app sign-in SDK's auth event handler type: told how an auth hand-over ended.
package com.alipay.auth.mobile.api;

public interface IAlipayAuthEventHandler {
    void alipayAuthDidCancel();

    void alipayAuthFailure();

    void alipayAuthSuccess(String authToken);
}
