// Stand-in for the multimedia SDK's cached-bitmap query: the cache key.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public class APCacheBitmapReq {
    public String key;

    public APCacheBitmapReq(String key) {
        this.key = key;
    }
}
