// Stand-in for the multimedia SDK's image cache options: whether an image is kept on disk.
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public class CacheImageOptions {
    private boolean cacheInDisk;

    public void setCacheInDisk(boolean cacheInDisk) {
        this.cacheInDisk = cacheInDisk;
    }
}
