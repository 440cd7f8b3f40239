// Stand-in for the login SDK's security wrapper (com.ali.user.mobile.security.SecurityGuardManagerWraper): remembered accounts in memory, no risk token.
package com.ali.user.mobile.security;

import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.LoginHistory;
import com.ali.user.mobile.rpc.login.model.SessionList;
import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.ali.user.mobile.rpc.login.model.WSecurityData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SecurityGuardManagerWraper {
    private static final Map<Long, HistoryAccount> history = new ConcurrentHashMap<>();
    /** User ids, oldest sign-in first. */
    private static final List<Long> order = new ArrayList<>();

    public static void putHistoryAccount(HistoryAccount account) {
        if (account != null) {
            history.put(account.userId, account);
            synchronized (order) {
                order.remove(account.userId);
                order.add(account.userId);
            }
        }
    }

    private static final Map<String, com.ali.user.mobile.rpc.MeizuBindAccount> bindAccounts = new ConcurrentHashMap<>();

    /** Keeps the outside account's bound token (in memory), replacing an earlier one of the same account. */
    public static void putBindAccount(com.ali.user.mobile.rpc.MeizuBindAccount account) {
        if (account != null && account.accountId != null) {
            bindAccounts.put(account.accountId, account);
        }
    }

    /** The remembered account signed in under this name, or null. */
    public static HistoryAccount matchHistoryAccount(String name) {
        if (name == null) {
            return null;
        }
        for (HistoryAccount account : history.values()) {
            if (name.equals(account.userInputName) || name.equals(account.nick)) {
                return account;
            }
        }
        return null;
    }

    public static HistoryAccount findHistoryAccount(long userId) {
        return history.get(userId);
    }

    /** The security body's device token: the guard stand-in offers no security body, so none. */
    public static com.ali.user.mobile.rpc.login.model.WUAData getWUA() {
        return null;
    }

    public static WSecurityData buildWSecurityData() {
        return new WSecurityData();
    }

    /** The remembered accounts, oldest sign-in first; the last one is the latest. */
    public static List<HistoryAccount> getHistoryAccounts() {
        List<HistoryAccount> accounts = new ArrayList<>();
        synchronized (order) {
            for (Long userId : order) {
                HistoryAccount account = history.get(userId);
                if (account != null) {
                    accounts.add(account);
                }
            }
        }
        return accounts;
    }

    public static LoginHistory getLoginHistory() {
        LoginHistory loginHistory = new LoginHistory();
        loginHistory.accountHistory = getHistoryAccounts();
        loginHistory.index = loginHistory.accountHistory.size() - 1;
        return loginHistory;
    }

    public static void removeHistoryAccount(HistoryAccount account) {
        if (account != null) {
            history.remove(account.userId);
            synchronized (order) {
                order.remove(account.userId);
            }
        }
    }

    /** The saved sessions of the multi-account list: one per remembered account, oldest sign-in first. */
    public static SessionList getSessionListFromFile() {
        SessionList list = new SessionList();
        for (HistoryAccount account : getHistoryAccounts()) {
            SessionModel model = new SessionModel();
            model.userId = String.valueOf(account.userId);
            model.nick = account.userInputName;
            model.autoLoginToken = account.tokenKey;
            list.sessionModels.add(model);
        }
        return list;
    }

    // The security guard's page hooks (behaviour reporting): nothing to report to here.
    public static void initPage(String page) {
    }

    public static void onKeyDown(android.view.View view, String page, String control) {
    }

    public static void onFocusChange(android.view.View view, String page, String control) {
    }

    public static void onControlClick(String page, String control) {
    }

    public static void onKeyPwdDown(android.view.View view, String page, String control) {
    }
}
