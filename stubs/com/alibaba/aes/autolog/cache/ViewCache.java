// Stand-in for the auto-tracking SDK's per-view cache (missing from the tree): class names and visibility of views.
package com.alibaba.aes.autolog.cache;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public final class ViewCache {
    private static final ViewCache INSTANCE = new ViewCache();
    private final Map<View, Boolean> visible = new WeakHashMap<>();

    public static ViewCache getInstance() {
        return INSTANCE;
    }

    public synchronized void setLocalVisibleRect(View view, boolean isVisible) {
        if (view != null) visible.put(view, isVisible);
    }

    public synchronized Boolean isLocalVisible(View view) {
        return visible.get(view);
    }

    public String getCanonicalName(View view) {
        if (view == null) return null;
        String name = view.getClass().getCanonicalName();
        return name != null ? name : view.getClass().getName();
    }

    public synchronized void clear() {
        visible.clear();
    }
}
