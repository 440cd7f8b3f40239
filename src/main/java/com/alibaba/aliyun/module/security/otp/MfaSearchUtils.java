/*
 * Keeps typed MFA search queries, newest first, as HistoryObject entries in a static ArrayList
 * capped at ten. They are stored in CacheUtils.app with no login check. loadSearchHistory replaces
 * the list from the cache and returns a copy; saveHistory moves or adds a query to the front, then
 * trims and saves.
 */
package com.alibaba.aliyun.module.security.otp;

import com.alibaba.aliyun.uikit.searchview.CommonSearchHistoryView;
import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.TypeReference;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MfaSearchUtils {
    public static final int maxHistorySize = 10; // limit history size
    public static final String historyKey = "mfa_search_history_key"; //历史记录key
    public static final String MESSAGE_MFA_SEARCH_HISTORY_CHANGE = "message_mfa_search_history_change"; //通知历史变化Message
    public static List<CommonSearchHistoryView.HistoryObject> history = new ArrayList<>();

    /**
     * Limit history size and persist it
     */
    public static void trimAndSave () {
        // An empty list is not written here; cleanSearchHistory saves the cleared list directly.
        if (history == null || history.size() == 0)
            return;
        if (history.size() > maxHistorySize) {
            history.removeAll(history.subList(maxHistorySize, history.size()));
        }
        CacheUtils.app.saveObject(historyKey, history);
    }

    public static void cleanSearchHistory() {
        history.clear();
        CacheUtils.app.saveObject(historyKey, history);
    }

    public static List<CommonSearchHistoryView.HistoryObject> loadSearchHistory() {
        Type listType = new TypeReference<List<CommonSearchHistoryView.HistoryObject>>() {}.getType();
        // The whole list is replaced by the cached one; a missing entry yields null, which is
        // turned into an empty list below so that saveHistory can iterate it.
        history = (List<CommonSearchHistoryView.HistoryObject>) CacheUtils.app.getObject(historyKey, listType);

        List<CommonSearchHistoryView.HistoryObject> result = new ArrayList<>();
        if (history == null) {
            history = new ArrayList<>();
        }
        result.addAll(history);
        return result;
    }

    public static void saveHistory(String txt) {
        // An explicit Iterator is used because removing from an ArrayList inside a for-each would
        // throw ConcurrentModificationException; for example, history [a, b] after saving b gives
        // [b, a].
        Iterator<CommonSearchHistoryView.HistoryObject> iterator = history.iterator();
        while (iterator.hasNext()) {
            CommonSearchHistoryView.HistoryObject o = iterator.next();
            if (o != null && o.name.equals(txt))
                iterator.remove();
        }
        CommonSearchHistoryView.HistoryObject object = new CommonSearchHistoryView.HistoryObject();
        object.name = txt;
        history.add(0, object);
        trimAndSave();
    }
}
