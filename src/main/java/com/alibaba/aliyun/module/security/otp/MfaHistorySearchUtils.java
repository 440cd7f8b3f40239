/*
 * Keeps recently used OtpAccount entries, newest first, in a static CopyOnWriteArrayList capped at
 * five. Persisting and loading use CacheUtils.user under the same key string that MfaSearchUtils
 * uses with CacheUtils.app. They only run while AccountService reports a login; otherwise the list
 * lives in memory only.
 */
package com.alibaba.aliyun.module.security.otp;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.module.security.service.entity.OtpAccount;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.TypeReference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads and saves the search history of MFA accounts.
 */
public class MfaHistorySearchUtils {
    public static final int maxHistorySize = 5; // limit history size
    public static final String historyKey = "mfa_search_history_key";
    public static List<OtpAccount> history = new CopyOnWriteArrayList<>();

    /**
     * Does nothing for an empty list, so clearing must write the empty list itself, as
     * cleanSearchHistory does.
     */
    public static void persistHistory () {
        if (history == null || history.size() == 0)
            return;
        if (history.size() > maxHistorySize) {
            // A list of 7 has the elements at indexes 5 and 6 removed, leaving the first 5.
            history.removeAll(history.subList(maxHistorySize, history.size()));
        }
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        if (accountService.isLogin()) {
            CacheUtils.user.saveObject(historyKey, history);
        }
    }

    public static void cleanSearchHistory() {
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        history.clear();
        if (accountService.isLogin()) {
            CacheUtils.user.saveObject(historyKey, history);
        }
    }

    public static List<OtpAccount> loadSearchHistory() {
        AccountService accountService = ARouter.getInstance().navigation(AccountService.class);
        if (accountService.isLogin()) {
            Type listType = new TypeReference<List<OtpAccount>>() {}.getType();
            List<OtpAccount> cached = (List<OtpAccount>) CacheUtils.user.getObject(historyKey, listType);
            // A missing cache entry yields null here, which is replaced by an empty list below;
            // when logged out the in-memory list is kept as is.
            history = cached == null ? null : new CopyOnWriteArrayList<OtpAccount>(cached);
        }
        List<OtpAccount> result = new ArrayList<>();
        if (history == null) {
            history = new CopyOnWriteArrayList<>();
        }
        result.addAll(history);
        return result;
    }

    public static void saveHistory(OtpAccount otpAccount) {
        // Removing inside the for-each is allowed because the CopyOnWriteArrayList iterator walks
        // a snapshot.
        for (OtpAccount temp: history) {
            if (otpAccount != null && temp.accountName.equals(otpAccount.accountName)) {
                history.remove(temp);
            }
        }
        history.add(0, otpAccount);
        persistHistory();
    }

    /**
     * 放到历史首部
     */
    public static void saveHistory(List<OtpAccount> list) {
        if(list == null || list.size() == 0) return;
        for (OtpAccount temp: history) {
            for (OtpAccount temp2: list) {
                if(temp.accountName.equals(temp2.accountName)){
                    history.remove(temp);
                }
            }
        }
        // Inserting from last to first keeps the list's order at the front: history [A, B] with
        // list [C, A] becomes [B] after removal, then [C, A, B].
        for (int i=list.size()-1; i>=0; i--) {
            history.add(0, list.get(i));
        }
        persistHistory();
    }

}
