// Stand-in for the social sign-in SDK's bind request body (com.taobao.android.sns4android.rpc.SNSBindModel).
package com.taobao.android.sns4android.rpc;

public class SNSBindModel {
    public String snsPlatform;
    public String thirdBindToken;
    public String appName;
    public String extraBindManageFrom;
    public String hid;
}
