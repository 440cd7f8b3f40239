// Stand-in for the payment-app sign-in SDK's auth event handler type; there is no such app here, so nothing calls it.
package com.alipay.auth.mobile.api;

public interface IAlipayAuthEventHandler {
}
