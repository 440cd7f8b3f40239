/*
 * Keeps a most-recent-first list of strings, stored as a JSON array under a key in the user cache;
 * saving reads the current list through the getter, moves the new item to the front, trims to
 * maxSize and writes it back.
 */
package com.alibaba.aliyun.utils;

import android.text.TextUtils;

import com.alibaba.android.utils.io.CacheUtils;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public final class CacheStringListUtils {

    public static List<String> getStringListHistory(String hisKey, int maxSize){
        String histroy = CacheUtils.user.getString(hisKey,"");
        // A missing value and an empty stored array both end up as null rather than an empty list,
        // so callers must check for null.
        List<String> historyList = TextUtils.isEmpty(histroy)
                ? null : JSONArray.parseArray(histroy, String.class);
        historyList = CollectionUtils.isEmpty(historyList) ? null : historyList;
        if(null != historyList && historyList.size() > maxSize){
            historyList = historyList.subList(0, maxSize);
        }
        return historyList;
    }

    public static void saveStringListHistory(String hisKey, String addItem, int maxSize){
        List<String> historyList = getStringListHistory(hisKey, maxSize);
        if(CollectionUtils.isEmpty(historyList)){
            historyList = new ArrayList<>();
        }
        // Removing first drops an earlier copy so each item appears once: with [a, b, c] and
        // maxSize 3, adding b gives [b, a, c] and then adding d gives [d, b, a].
        historyList.remove(addItem);
        historyList.add(0, addItem);
        if(historyList.size() > maxSize){
            historyList = historyList.subList(0, maxSize);
        }
        CacheUtils.user.saveString(hisKey, JSONArray.toJSONString(historyList));
    }
}
