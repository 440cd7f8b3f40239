// Stand-in for the login SDK's saved session (com.ali.user.mobile.rpc.login.model.SessionModel): one remembered account of the multi-account list.
package com.ali.user.mobile.rpc.login.model;

import java.io.Serializable;

public class SessionModel implements Serializable {
    public String userId;
    public String nick;
    public String email;
    public String headPicLink;
    public String autoLoginToken;
    public String loginPhone;
    public String showLoginId;
}
