// Stand-in for the login SDK's password sign-in request (com.ali.user.mobile.rpc.login.model.PasswordLoginRequest).
package com.ali.user.mobile.rpc.login.model;

public class PasswordLoginRequest extends LoginRequestBase {
    public String loginId;
    public String password;
    public String pwdEncrypted;
    public int site;
}
