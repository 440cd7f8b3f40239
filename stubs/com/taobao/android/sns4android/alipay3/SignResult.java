// Stand-in for the social sign-in SDK's payment-app sign (com.taobao.android.sns4android.alipay3.SignResult): the signed
// authorisation text the payment app is asked with.
package com.taobao.android.sns4android.alipay3;

public class SignResult {
}
