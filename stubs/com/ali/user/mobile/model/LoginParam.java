// Stand-in for the login SDK's newer sign-in request (com.ali.user.mobile.model.LoginParam): the account to put in the
// sign-in page, and the tracing and outcome fields the silent sign-in sets.
package com.ali.user.mobile.model;

import java.io.Serializable;
import java.util.Map;

public class LoginParam implements Serializable {
    public String loginAccount;
    public String traceId;
    public int loginSite;
    public String loginSourcePage;
    public String loginSourceType;
    public String tokenType;
    public String errorCode;
    /** Extra values a page hands back with the request (e.g. what to do next). */
    public Map<String, String> externParams;
}
