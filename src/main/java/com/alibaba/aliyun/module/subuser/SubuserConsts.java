/*
 * Holds string constants for sub-user sign-in: cache and cookie keys, OAuth client settings,
 * sign-in, MFA and session endpoints, and the broadcast name and payload key for login results.
 * LoginUtils uses the login mark, the result key and the broadcast name. The ticket cookie key
 * matches a cookie name that LoginUtils reads.
 */
package com.alibaba.aliyun.module.subuser;

public class SubuserConsts {

    public static final String SUBUSER_LOGIN_ID = "LOGIN_SUBUSER_ID";
    public static final String SUBUSER_LOGIN_COOKIES = "LOGIN_SUBUSER_COOKIES";
    public static final String SUBUSER_LOGIN_PARENT_PK = "LOGIN_SUBUSER_PARENT_PK";
    public static final String SUBUSER_LOGIN_PK = "LOGIN_SUBUSER_PK";
    public static final String SUBUSER_LOGIN_SESSION_EXPIRED_TIME = "LOGIN_TYPE_SUBUSER_EXPIRE_TIME";
    public static final String SUBUSER_OAUTH_CLIENT_ID = "<OAUTH_CLIENT_ID>";
    public static final String SUBUSER_OAUTH_CLIENT_ID_DEBUG = "<OAUTH_CLIENT_ID_DEBUG>";
    public static final String SUBUSER_OAUTH_CALLBACK_URL = "https://oauth-callback.example";
    public static final String SUBUSER_OAUTH_LOGIN_TOKEN_URL = "https://oauth.aliyun.com/v1/logintoken";
    public static final String SUBUSER_OAUTH_URL = "https://signin.aliyun.com/oauth2/v1/auth";
    public static final String SUBUSER_LOGIN_SUCCESS_CALLBACK = "https://login-callback.example";
    public static final String SUBUSER_LOGIN_URL = "https://signin.aliyun.com/login.htm";
    /**
     * Ends with the token parameter name, so callers append the token value directly.
     */
    public static final String SAVE_SESSION_URL = "https://signin.aliyun.com/session.htm?token=";

    public static final String MFA_AUTH_TOKEN_PARAM = "authToken";
    public static final String MFA_BIND_URL = "https://account.aliyun.com/mfa/bindMfa.htm";
    public static final String MFA_AUTH_URL = "https://account.aliyun.com/mfa/authMfa.htm";
    public static final String MFA_AUTH_URL_NEW = "https://signin.aliyun.com/mfa/authMfa.htm";
    public static final String MFA_BIND_URL_NEW = "https://signin.aliyun.com/mfa/bindMfa.htm";
    public static final String SUBUSER_SESSION_LIST = "subuser_session_list";
    public static final String SUBUSER_LAST_LOGIN_ACCOUNT = "subuser_last_login_account";
    public static final String SUBUSER_LOGIN_CHANGE_SITE = "https://signin.aliyun.com/changeSite.htm";
    /**
     * Saved as true in the app cache when LoginUtils starts sub-user ticket validation.
     */
    public static final String SUBUSER_LOGIN_MARK = "aliyun_subser_login_mark";

    public static final String ALIYUN_SESSION_COOKIES_KEY = "login_aliyunid_ticket";

    /**
     * Ends with an empty quickLoginToken parameter, and the token value is appended to it.
     */
    public static final String SUBUSER_QUICK_LOGIN_URL = "https://signin.aliyun.com/quicklogin/initQuickLogin.htm?quickLoginToken=";

    /**
     * Map key under which LoginUtils puts a LoginResultEnum value in the finish broadcast.
     */
    public static final String SUBUSER_LOGIN_RESULT_ENUM = "subuser-login-result";
    /**
     * Message name that LoginUtils sends for both the success and the cancel outcome of ticket
     * validation.
     */
    public static final String BOARDCASE_SUBUSER_LOGIN_FINISH = "SUBUSER_LOGIN_INIT";

}
