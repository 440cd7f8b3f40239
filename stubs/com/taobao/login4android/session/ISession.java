// Stand-in for the login SDK's session view (com.taobao.login4android.session.ISession): what the cookie injector reads and counts.
package com.taobao.login4android.session;

public interface ISession {
    String getUserId();

    String getSid();

    int getInjectCookieCount();

    void setInjectCookieCount(int count);

    /** Puts the sign-in cookies into the cookie store, for each cookie's own domain and the listed SSO domains. */
    void injectCookie(String[] cookies, String[] domains, boolean commit);
}
