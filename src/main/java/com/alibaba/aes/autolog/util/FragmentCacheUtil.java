/*
 * Hands out one shared instance per class name, creating it by reflection on first request and
 * holding it only weakly so it can be collected.
 */
package com.alibaba.aes.autolog.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.LruCache;

import java.lang.ref.WeakReference;

public class FragmentCacheUtil {
    @SuppressLint("NewApi")
    public static LruCache<String, WeakReference<Object>> fragmentCache = new LruCache<String, WeakReference<Object>>(Integer.MAX_VALUE);
    public static Object getFragmentFromCache(String fragmentName) {
        try {
            if (!TextUtils.isEmpty(fragmentName)) {
                WeakReference<Object> ref = fragmentCache.get(fragmentName);
                Object fragment = null;
                if (ref != null) {
                    fragment = ref.get();
                }
                if (fragment != null) {
                    return fragment;
                }
                // Uses the public no-arg constructor; a missing class or constructor is swallowed
                // by the catch and yields null, as does a null or empty name.
                fragment = Class.forName(fragmentName).newInstance();
                fragmentCache.put(fragmentName, new WeakReference<Object>(fragment));
                return fragment;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Overwrites any entry under that name; null objects and empty names are ignored.
     */
    public static void setFragmentToCache(String fragmentName, Object object) {
        if (!TextUtils.isEmpty(fragmentName)) {
            if (object != null) {
                fragmentCache.put(fragmentName, new WeakReference<Object>(object));
            }
        }
    }
}
