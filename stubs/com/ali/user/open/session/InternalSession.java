// Stand-in for the open-account SDK's session: the user's nick, session id and avatar.
package com.ali.user.open.session;

public class InternalSession {
    public String nick;
    public String sid;
    public String avatarUrl;
}
