/*
 * Declares a string-keyed store of prerendered Weex instances with per-entry freshness tracking.
 */
package com.alibaba.aliweex.adapter.module.prerender;

import com.taobao.weex.WXSDKInstance;

import java.util.List;

public interface IPreRenderCache {

    Entry get(final String key);

    void put(final String key, final Entry entry);

    Entry remove(final String key);

    int size();

    void clear();

    final class Entry {

        public boolean used;
        public long lastModified;
        public long ttl;
        public WXSDKInstance data;
        public String version;
        public List<String> ignoreParams;

        /**
         * Inclusive bound: with lastModified 1000 and ttl 500, a check at 1500 is fresh and one at
         * 1501 is stale.
         */
        public final boolean isFresh() {
            return System.currentTimeMillis() - lastModified <= ttl;
        }
    }
}
