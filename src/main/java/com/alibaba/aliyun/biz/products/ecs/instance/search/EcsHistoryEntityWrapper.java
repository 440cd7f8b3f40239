/*
 * Holds a search key, its search type and the time it was created; two wrappers are equal when
 * they have the same non-empty key and the same type, whatever their timestamps.
 */
package com.alibaba.aliyun.biz.products.ecs.instance.search;

import android.text.TextUtils;

public class EcsHistoryEntityWrapper {
    public String key;
    public long timestamp;
    public int searchType;

    public EcsHistoryEntityWrapper() {
    }

    public EcsHistoryEntityWrapper(String key, int searchType) {
        this.searchType = searchType;
        this.key = key;
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        boolean eq = false;
        if (o instanceof EcsHistoryEntityWrapper) {
            EcsHistoryEntityWrapper q = (EcsHistoryEntityWrapper) o;
            // A wrapper with a null or empty key is equal to no wrapper.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(q.key)
                    && this.key.equals(q.key) && this.searchType == q.searchType) {
                eq = true;
            }
        }
        return eq;
    }

    @Override
    public int hashCode() {
        // Uses only the key and the type, matching equals, so the timestamp never affects hashing.
        return (key == null ? 0 : key.hashCode()) * 31 + searchType;
    }
}
