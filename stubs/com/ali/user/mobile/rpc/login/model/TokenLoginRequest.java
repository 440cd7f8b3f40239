// Stand-in for the login SDK's token sign-in request (com.ali.user.mobile.rpc.login.model.TokenLoginRequest).
package com.ali.user.mobile.rpc.login.model;

public class TokenLoginRequest extends LoginRequestBase {
    public String token;
    public String tokenType;
    public String scene;
    public int site;
}
