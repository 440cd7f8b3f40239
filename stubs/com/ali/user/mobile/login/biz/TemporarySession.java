// Stand-in for the login SDK's not-yet-accepted session (com.ali.user.mobile.login.biz.TemporarySession): what a sign-in
// returned, before the host accepts it.
package com.ali.user.mobile.login.biz;

public class TemporarySession {
    public String sid;
    public String userId;
    public String nick;
}
