// Stand-in for the login SDK's sign-in answer (com.ali.user.mobile.rpc.login.model.LoginReturnData): the session data and
// what the page should do next.
package com.ali.user.mobile.rpc.login.model;

import java.util.Map;

public class LoginReturnData {
    public String data;
    public String showLoginId;
    public String token;
    public String scene;
    public String h5Url;
    public int site;
    public Map<String, String> extMap;
    public String bindedToken;
}
