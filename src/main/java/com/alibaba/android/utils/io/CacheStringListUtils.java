/*
 * Keeps a most-recent-first list of strings as a JSON array in the per-account string cache.
 * saveStringListHistory reads the list through getStringListHistory, moves the keyword to the
 * front, trims the list to max and writes it back.
 */
package com.alibaba.android.utils.io;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class CacheStringListUtils {

  /**
   * 获取历史记录
   */
  public static List<String> getStringListHistory(String cacheKey, int max) {
    String jsonStr = CacheUtils.user.getString(cacheKey, "");
    if (TextUtils.isEmpty(jsonStr)) {
      // Returns null rather than an empty list, both here and when the stored array is empty.
      return null;
    }

    List<String> items = JSON.parseArray(jsonStr, String.class);
    if (CollectionUtils.isEmpty(items)) {
      return null;
    }

    if (items.size() > max) {
      return items.subList(0, max);
    } else {
      return items;
    }
  }

  public static void saveStringListHistory(String cacheKey, String keyword, int max) {
    List<String> items = getStringListHistory(cacheKey, max);
    if (CollectionUtils.isEmpty(items)) {
      items = new ArrayList<>();
    }

    // 1、移除已存在的记录
    items.remove(keyword);
    // 2、插入首位
    items.add(0, keyword);
    if (items.size() > max) {
      items = items.subList(0, max);
    }
    // 3、保存
    CacheUtils.user.saveString(cacheKey, JSON.toJSONString(items));
  }
}
