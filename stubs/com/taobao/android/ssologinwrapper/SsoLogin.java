// Stand-in for the SSO SDK's client (com.taobao.android.ssologinwrapper.SsoLogin): no other app on this device shares
// sign-ins, so the shared accounts are the ones this process shared (newest first), with the app white list kept as given.
package com.taobao.android.ssologinwrapper;

import android.content.Context;

import com.taobao.android.sso.SsoStatesChangedListener;
import com.taobao.android.sso.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class SsoLogin {
    private static final List<UserInfo> SHARED = new ArrayList<>();
    private static List<String> whiteList = new ArrayList<>();
    private final Context context;
    private SsoStatesChangedListener listener;

    public SsoLogin(Context context) {
        this.context = context;
    }

    public List<UserInfo> peekSsoInfo() {
        synchronized (SHARED) {
            return new ArrayList<>(SHARED);
        }
    }

    /** Shares (or replaces) a sign-in of the account type; the token's time is now. */
    public boolean shareSsoToken(String nick, String accountType, String ssoToken, String appName) {
        UserInfo info = new UserInfo();
        info.mNick = nick;
        info.mAccountType = accountType;
        info.mSsoToken = ssoToken;
        info.mShareApp = appName;
        info.mTokenTimestamp = System.currentTimeMillis();
        synchronized (SHARED) {
            remove(nick, accountType);
            SHARED.add(0, info);
        }
        changed();
        return true;
    }

    /** Drops the shared sign-in; false when there was none. */
    public boolean logout(String nick, String accountType) {
        boolean removed;
        synchronized (SHARED) {
            removed = remove(nick, accountType);
        }
        if (removed) {
            changed();
        }
        return removed;
    }

    private static boolean remove(String nick, String accountType) {
        for (int i = 0; i < SHARED.size(); i++) {
            UserInfo u = SHARED.get(i);
            if (u.mNick != null && u.mNick.equals(nick) && u.mAccountType != null && u.mAccountType.equals(accountType)) {
                SHARED.remove(i);
                return true;
            }
        }
        return false;
    }

    public void updateWhiteList(List<String> signatures, long time) {
        whiteList = signatures == null ? new ArrayList<String>() : new ArrayList<>(signatures);
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public String taobaoAccountType() {
        return "sso.account.shop";
    }

    public String alipayAccountType() {
        return "sso.account.pay";
    }

    public void regSsoStateListener(SsoStatesChangedListener listener) {
        this.listener = listener;
    }

    public void unRegSsoStateListener() {
        listener = null;
    }

    private void changed() {
        if (listener != null) {
            listener.onSsoStatesChanged();
        }
    }
}
