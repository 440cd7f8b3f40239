// Stand-in for the player SDK's network cache (the native player's preloader, an engine, absent): nothing
// is fetched, so every preload is reported failed, as the player reports a URL it could not load.
package com.alipay.uplayer;

public class NetCacheSource {
    private static final NetCacheSource INSTANCE = new NetCacheSource();

    public static NetCacheSource getInstance() {
        return INSTANCE;
    }

    public void preloadUrl(String url, OnPreLoadDoneListener listener) {
        if (listener != null) {
            listener.onPreloadFail(url);
        }
    }

    /** Whether the native player libraries were asked to load in this process. */
    public static boolean isloaded = false;
}
