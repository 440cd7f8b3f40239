// Stand-in for the multimedia SDK's cache entry: where the cached file is.
package com.alipay.android.phone.mobilecommon.multimedia.api.cache;

public class APCacheInfo {
    public String path;

    @Override
    public String toString() {
        return "APCacheInfo{path=" + path + "}";
    }
}
