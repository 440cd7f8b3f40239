/*
 * Action names and extra keys for login notifications. These include two fully qualified action
 * strings, pre and post stage names, finish markers for pre, post, cancel and fail, and keys for
 * results, the failure code, the current step and re-login.
 */
package com.ali.user.mobile.login;

public class NotifyActions {

    public static final String LOGIN_POST                         = "loginPost";
    public static final String BIZ_NOTIFY_LOGIN                   = "com.ali.user.login.biz.NOTIFYLOGIN";
    public static final String LOGIN_NOTIFY_BIZ = "com.ali.user.login.biz.NOTIFYBIZ";
    public static final String LOGIN_PRE = "loginPre";
    
    public static final String BIZRES = "bizRes";
    public static final String LOGINRES = "loginRes";
    
    public static final String LOGIN_PRE_FINISH = "preFinish";
    public static final String LOGIN_POST_FINISH = "postFinish";
    public static final String LOGIN_CANCEL_FINISH = "cancelFinish";
    public static final String LOGIN_FAIL_FINISH = "failFinish";
    public static final String LOGIN_CANCEL = "loginCancel";
    public static final String LOGIN_FAIL = "loginFail";
    public static final String LOGIN_FIAL_CODE = "loginFailCode";
    
    public static final String CURRENTSTEP = "currentStep";
    
    public static final String QUIT_WEBVIEW = "quitWebView";
    
    public static final String RE_LOGIN = "reLogin";

}
