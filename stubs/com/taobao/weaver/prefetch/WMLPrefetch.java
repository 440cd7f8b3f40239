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

    /** Maps a page address to its prefetch key; kept, though nothing is prefetched. */
    public interface IExternalUrlObtain {
        String getExternalUrl(String url);
    }

    private IExternalUrlObtain externalUrlImpl;

    public void setExternalUrlImpl(IExternalUrlObtain impl) {
        externalUrlImpl = impl;
    }
}
