// Stand-in for the mini-app canvas SDK's TinyImageCacheData: an image already held by the canvas session, by id and size.
package com.alibaba.mobile.tinycanvas.misc;

public class TinyImageCacheData {
    public final int imageId;
    public final int width;
    public final int height;

    public TinyImageCacheData(int imageId, int width, int height) {
        this.imageId = imageId;
        this.width = width;
        this.height = height;
    }
}
