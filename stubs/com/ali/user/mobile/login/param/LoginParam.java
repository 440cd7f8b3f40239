// Stand-in for the login SDK's sign-in request (com.ali.user.mobile.login.param.LoginParam): the account, its secret and
// where the request came from.
package com.ali.user.mobile.login.param;

import java.io.Serializable;

public class LoginParam implements Serializable {
    public String loginAccount;
    public String loginPassword;
    public String token;
    public String loginType;
    public int loginSite;
    public boolean isFromRegister;
    public String traceId;
    public String loginSourcePage;
    public String loginSourceSpm;
    public String loginSourceType;
    public String scene;
    public String h5QueryString;
    public boolean isFoundPassword;
    public boolean isFromAccount;
    public long havanaId;
    public String deviceTokenKey;
    public LoginValidType validateTpye;
    public String tid;
    public String checkCode;
    public String checkCodeId;
    public java.util.Map<String, String> externParams;
    public String accountId;
    public Long alipayHid;
}
