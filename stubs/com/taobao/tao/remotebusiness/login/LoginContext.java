// Stand-in for the gateway business layer's login context: the signed-in session's sid, user id and nickname.
package com.taobao.tao.remotebusiness.login;

public class LoginContext {
    public String sid;
    public String userId;
    public String nickname;
}
