// Stand-in for the third-party sign-in SDK (com.taobao.android.sns4android): the platforms one signs in with.
package com.taobao.android.sns4android;

public enum SNSPlatform {
    PLATFORM_ALIPAY, PLATFORM_TAOBAO
}
