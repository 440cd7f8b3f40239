// Stand-in for the login SDK's auto-login answer model (com.ali.user.mobile.rpc.autologin.LoginDataModel): the session it hands back.
package com.ali.user.mobile.rpc.autologin;

import java.io.Serializable;

public class LoginDataModel implements Serializable {
    public String sid;
    public String userId;
    public String nick;
    public String autoLoginToken;
    public long expires;
}
