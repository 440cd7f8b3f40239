// Stand-in for the login SDK's remembered account (com.ali.user.mobile.rpc.HistoryAccount): user id and its device token key.
package com.ali.user.mobile.rpc;

public class HistoryAccount {
    public long userId;
    public String tokenKey;
    public String userInputName;
    public String loginType;
    public int loginSite;
    public long alipayHid;
    public String nick;
    public String headImg;

    public HistoryAccount() {
    }

    public HistoryAccount(long userId, String tokenKey) {
        this.userId = userId;
        this.tokenKey = tokenKey;
    }
}
