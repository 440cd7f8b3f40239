// Stand-in for the login SDK's security wrapper (com.ali.user.mobile.security.SecurityGuardManagerWraper): remembered accounts in memory, no risk token.
package com.ali.user.mobile.security;

import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.login.model.WSecurityData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SecurityGuardManagerWraper {
    private static final Map<Long, HistoryAccount> history = new ConcurrentHashMap<>();

    public static void putHistoryAccount(HistoryAccount account) {
        if (account != null) {
            history.put(account.userId, account);
        }
    }

    public static HistoryAccount findHistoryAccount(long userId) {
        return history.get(userId);
    }

    public static WSecurityData buildWSecurityData() {
        return new WSecurityData();
    }
}
