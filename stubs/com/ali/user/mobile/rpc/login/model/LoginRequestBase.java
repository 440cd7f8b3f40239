// Stand-in for the login SDK's common request fields (com.ali.user.mobile.rpc.login.model.LoginRequestBase).
package com.ali.user.mobile.rpc.login.model;

public class LoginRequestBase {
    public String appName;
    public String sdkVersion;
    public String ttid;
    public String utdid;
    public String deviceId;
    public long t;
    public String deviceTokenKey;
    public String deviceTokenSign;
    public String appVersion;
    public String htoken;
    public boolean success;
}
