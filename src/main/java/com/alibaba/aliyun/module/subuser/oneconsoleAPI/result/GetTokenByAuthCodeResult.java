package com.alibaba.aliyun.module.subuser.oneconsoleAPI.result;

/**
 * The tokens of a sub-user sign-in: the access token to keep, and the login token that opens the sign-in page.
 */
public class GetTokenByAuthCodeResult {
    public String accessToken;
    public String loginToken;
}
