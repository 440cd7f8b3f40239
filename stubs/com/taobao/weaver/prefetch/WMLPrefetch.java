// Stand-in for the mini-app data prefetcher (com.taobao.weaver.prefetch.WMLPrefetch): nothing is prefetched, so no
// prefetched address is given.
package com.taobao.weaver.prefetch;

import java.util.Map;

public class WMLPrefetch {
    private static final WMLPrefetch INSTANCE = new WMLPrefetch();

    public static WMLPrefetch getInstance() {
        return INSTANCE;
    }

    public String prefetchData(String url, Map<String, Object> options) {
        return null;
    }
}
