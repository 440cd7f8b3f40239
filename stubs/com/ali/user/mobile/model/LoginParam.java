// Stand-in for the login SDK's newer sign-in request (com.ali.user.mobile.model.LoginParam): the account to put in the
// sign-in page.
package com.ali.user.mobile.model;

import java.io.Serializable;
import java.util.Map;

public class LoginParam implements Serializable {
    public String loginAccount;
    /** Extra values a page hands back with the request (e.g. what to do next). */
    public Map<String, String> externParams;
}
