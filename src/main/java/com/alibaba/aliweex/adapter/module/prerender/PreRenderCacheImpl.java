/*
 * Backs the prerender cache with a concurrent map, ignoring empty keys and null entries.
 */
package com.alibaba.aliweex.adapter.module.prerender;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

final class PreRenderCacheImpl implements IPreRenderCache {

    /**
     * The concurrent map lets threads call put, get and remove without extra locking; 8 is only
     * the starting capacity.
     */
    @NonNull
    private final ConcurrentHashMap<String, Entry> mInternalCache = new ConcurrentHashMap<>(8);

    @Override
    public final Entry get(final String key) {
        // Empty or null keys return null instead of reaching the map, which throws on null keys.
        return TextUtils.isEmpty(key) ? null : mInternalCache.get(key);
    }

    @Override
    public final void put(final String key, final Entry entry) {
        if (!TextUtils.isEmpty(key) && entry != null) {
            mInternalCache.put(key, entry);
        }
    }

    @Override
    public final Entry remove(final String key) {
        return TextUtils.isEmpty(key) ? null : mInternalCache.remove(key);
    }

    @Override
    public final int size() {
        return mInternalCache.size();
    }

    @Override
    public final void clear() {
        mInternalCache.clear();
    }
}
