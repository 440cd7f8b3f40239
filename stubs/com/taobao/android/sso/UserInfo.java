// Stand-in for the SSO SDK's shared account (com.taobao.android.sso.UserInfo): who, of which account type, shared by
// which app, its token and when the token was made.
package com.taobao.android.sso;

public class UserInfo {
    public String mNick;
    public String mAccountType;
    public String mShareApp;
    public String mSsoToken;
    public long mTokenTimestamp;
    public String mPhotoUrl;
}
