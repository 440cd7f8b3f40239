// Stand-in for the login SDK's token application request (com.ali.user.mobile.rpc.login.model.ApplyTokenRequest).
package com.ali.user.mobile.rpc.login.model;

public class ApplyTokenRequest extends MemberRequestBase {
    public String targetUrl;
    public String scene;
}
