// Stand-in for the social sign-in SDK's change-bind request body (com.taobao.android.sns4android.model.ExtraCainiaoBindRequest).
package com.taobao.android.sns4android.model;

public class ExtraCainiaoBindRequest {
    public String extraBindManageFrom;
    public String snsPlatform;
    public String thirdPartId;
    public String headUrl;
    public String thirdNick;
    public String thirdBindToken;
}
