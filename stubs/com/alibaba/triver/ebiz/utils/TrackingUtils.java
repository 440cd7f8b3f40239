// Stand-in for the mini-app e-commerce kit's tracking helpers: one control hit per API call, with the app and item or shop.
package com.alibaba.triver.ebiz.utils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

public final class TrackingUtils {
    private TrackingUtils() {
    }

    public static void monitorApp(String page, String event, String appId) {
        send(page, event, appId, null, null);
    }

    public static void monitorItem(String page, String event, String appId, String itemId) {
        send(page, event, appId, "itemId", itemId);
    }

    public static void monitorItems(String page, String event, String appId, String itemIds) {
        send(page, event, appId, "itemIds", itemIds);
    }

    public static void monitorShop(String page, String event, String appId, String shopId) {
        send(page, event, appId, "shopId", shopId);
    }

    private static void send(String page, String event, String appId, String key, String value) {
        Map<String, String> props = new HashMap<>();
        props.put("appId", appId);
        if (key != null) {
            props.put(key, value);
        }
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, event);
        builder.setProperties(props);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
