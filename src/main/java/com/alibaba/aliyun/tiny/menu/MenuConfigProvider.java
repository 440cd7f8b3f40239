package com.alibaba.aliyun.tiny.menu;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which entries of a mini app's "more" menu it shows, per app: a mini app may hide or show an entry by its
 * menu type (3 is "about us").
 */
public final class MenuConfigProvider {

    private static final Map<String, Map<Integer, Boolean>> SHOWN = new ConcurrentHashMap<>();

    private MenuConfigProvider() {
    }

    public static void setMenuConfig(String appId, int menuType, boolean show) {
        if (appId == null) {
            return;
        }
        SHOWN.computeIfAbsent(appId, id -> new ConcurrentHashMap<>()).put(menuType, show);
    }
}
