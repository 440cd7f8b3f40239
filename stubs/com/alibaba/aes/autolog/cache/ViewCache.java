// Stand-in for the page-tracking SDK's view cache (com.alibaba.aes.autolog.cache.ViewCache): class names and the last visibility seen per view.
package com.alibaba.aes.autolog.cache;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class ViewCache {
    private static final ViewCache INSTANCE = new ViewCache();
    private final Map<View, Boolean> visible = new WeakHashMap<>();
    private final Map<Class<?>, String> names = new WeakHashMap<>();

    public static ViewCache getInstance() {
        return INSTANCE;
    }

    public synchronized void setLocalVisibleRect(View view, boolean isVisible) {
        if (view != null) {
            visible.put(view, isVisible);
        }
    }

    public synchronized Boolean getLocalVisibleRect(View view) {
        return view == null ? null : visible.get(view);
    }

    public synchronized String getCanonicalName(View view) {
        if (view == null) {
            return null;
        }
        Class<?> cls = view.getClass();
        String name = names.get(cls);
        if (name == null) {
            name = cls.getCanonicalName();
            if (name == null) {
                name = cls.getName();
            }
            names.put(cls, name);
        }
        return name;
    }

    public synchronized void clear() {
        visible.clear();
    }
}
