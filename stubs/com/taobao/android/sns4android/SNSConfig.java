// Stand-in for the third-party sign-in SDK (com.taobao.android.sns4android): one platform's app settings.
package com.taobao.android.sns4android;

public class SNSConfig {
    public SNSPlatform platform;
    public String app_id;
    public String appsecret;
    public String pid;
    public String sign_type;
    public String target_id;
    public String scope;
}
