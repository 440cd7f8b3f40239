/*
 * Keeps the ECS search history in one static list shared by all callers, newest entry first and at
 * most MAX_HISTORY_SIZE entries long. It writes the list to the per-user cache only while an
 * account is logged in; logged out, the list changes only in memory. saveHistory inserts and
 * persists, loadSearchHistory refreshes from the cache and hands back a copy, and
 * cleanSearchHistory empties both.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.search;

import com.alibaba.aliyun.module.account.service.AccountService;
import com.alibaba.aliyun.uikit.searchview.CommonSearchHistoryView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EcsAllSearchUtils {
    public static final String MESSAGE_ECS_SEARCH_HISTORY_CHANGE = "message_ecs_search_history_change";
    public static final int MAX_HISTORY_SIZE = 5;
    public static final String HISTORY_CACHE_KEY = "ecs_all_search_history";
    /**
     * loadSearchHistory may replace this list with the stored one while logged in.
     */
    public static List<CommonSearchHistoryView.HistoryObject> historyCache = new ArrayList<>();

    public static void persistHistory() {
        // An empty list is never written here, which is why cleanSearchHistory saves the cleared
        // list itself.
        if (historyCache == null || historyCache.size() == 0) {
            return;
        }

        if (historyCache.size() > MAX_HISTORY_SIZE) {
            historyCache.removeAll(historyCache.subList(MAX_HISTORY_SIZE, historyCache.size()));
        }
        AccountService mAccountService = ARouter.getInstance().navigation(AccountService.class);
        if (mAccountService.isLogin()) {
            CacheUtils.user.saveObject(HISTORY_CACHE_KEY, historyCache);
        }
    }

    public static void cleanSearchHistory() {
        AccountService mAccountService = ARouter.getInstance().navigation(AccountService.class);
        historyCache.clear();
        if (mAccountService.isLogin()) {
            CacheUtils.user.saveObject(HISTORY_CACHE_KEY, historyCache);
        }
    }

    public static List<CommonSearchHistoryView.HistoryObject> loadSearchHistory() {
        AccountService mAccountService = ARouter.getInstance().navigation(AccountService.class);
        if (mAccountService.isLogin()) {
            // The stored value may be null, in which case the cache is reset to an empty list
            // below.
            historyCache = (List<CommonSearchHistoryView.HistoryObject>) CacheUtils.user.getObject(HISTORY_CACHE_KEY, new TypeReference<List<CommonSearchHistoryView.HistoryObject>>() {
            }.getType());
        }
        List<CommonSearchHistoryView.HistoryObject> result = new ArrayList<>();
        if (historyCache == null) {
            historyCache = new ArrayList<>();
        }
        // Returning a copy keeps callers from changing the shared list directly.
        result.addAll(historyCache);
        return result;
    }

    public static void saveHistory(String search) {
        // Removes any entry with the same name, then inserts the new one at the front: saving "b"
        // into [a, b, c] gives [b, a, c].
        for (Iterator<CommonSearchHistoryView.HistoryObject> it = historyCache.iterator(); it.hasNext(); ) {
            CommonSearchHistoryView.HistoryObject next = it.next();
            if (next != null && next.name.equals(search)) {
                it.remove();
            }
        }
        CommonSearchHistoryView.HistoryObject item = new CommonSearchHistoryView.HistoryObject();
        item.name = search;
        historyCache.add(0, item);
        persistHistory();
    }
}
