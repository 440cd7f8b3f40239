// Stand-in for the social sign-in SDK's payment-app sign (com.taobao.android.sns4android.alipay3.SignResult): the payload of
// the sign answer; nothing here reads a member of it.
package com.taobao.android.sns4android.alipay3;

public class SignResult {
}
