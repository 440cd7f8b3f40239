// Stand-in for the login SDK's session store (com.taobao.login4android.session.SessionManager): the signed-in user's
// sid, id, nick, email and auto-login token, and the ones of the user signed in before.
package com.taobao.login4android.session;

import android.content.Context;
import android.text.TextUtils;

import anetwork.channel.cookie.CookieManager;

public class SessionManager implements ISession {
    private static final SessionManager INSTANCE = new SessionManager();

    private volatile String sid;
    private volatile String userId;
    private volatile String nick;
    private volatile String email;
    private volatile String loginToken;
    private volatile int loginSite;
    private volatile String oldNick;
    private volatile String oldUserId;

    private volatile String eventTrace = "";

    /** The trace of the sign-in pages passed through, sent along with a sign-in. */
    public String getEventTrace() {
        return eventTrace;
    }

    public static SessionManager getInstance(Context context) {
        return INSTANCE;
    }

    /** A new session replaces the current one, which becomes the "old" one. Null values sign out. */
    public synchronized void setSession(String userId, String loginToken, String sid, String nick, String email,
                                        int loginSite) {
        if (this.userId != null && !this.userId.equals(userId)) {
            oldUserId = this.userId;
            oldNick = this.nick;
        }
        this.userId = userId;
        this.loginToken = loginToken;
        this.sid = sid;
        this.nick = nick;
        this.email = email;
        this.loginSite = loginSite;
    }

    public synchronized void clearSessionInfo() {
        setSession(null, null, null, null, null, 0);
    }

    public boolean checkSessionValid() {
        return !TextUtils.isEmpty(sid) && !TextUtils.isEmpty(userId);
    }

    /** Drops the session's cookies from the network layer's cookie store. */
    public void clearCookieManager() {
        CookieManager.clearCookies();
    }

    private volatile int injectCookieCount;

    @Override
    public int getInjectCookieCount() {
        return injectCookieCount;
    }

    @Override
    public void setInjectCookieCount(int count) {
        injectCookieCount = count;
    }

    /** Each cookie goes to the domain its own Domain attribute names and to each listed SSO domain. */
    @Override
    public void injectCookie(String[] cookies, String[] domains, boolean commit) {
        if (cookies == null) {
            return;
        }
        for (String cookie : cookies) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i);\\s*Domain=([^;]+)").matcher(cookie);
            if (m.find()) {
                CookieManager.setCookie(m.group(1).trim(), cookie);
            }
            if (domains != null) {
                for (String domain : domains) {
                    CookieManager.setCookie(domain, cookie);
                }
            }
        }
    }

    @Override
    public String getSid() {
        return sid;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public String getNick() {
        return nick;
    }

    public String getEmail() {
        return email;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public int getLoginSite() {
        return loginSite;
    }

    public String getOldNick() {
        return oldNick;
    }

    public String getOldUserId() {
        return oldUserId;
    }
}
