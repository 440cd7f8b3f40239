// Stand-in for the mini-app canvas SDK's TinyImageLoadResult: the image loaded for a path, or the failure.
package com.alibaba.mobile.tinycanvas.plugin;

import android.graphics.Bitmap;

import com.alibaba.mobile.tinycanvas.misc.TinyImageCacheData;

public class TinyImageLoadResult {
    public String path;
    public boolean success;
    public Bitmap bitmap;
    /** The session's image id: 0 for a fresh load, positive once stored, -1 when storing failed. */
    public int id;
    public int width;
    public int height;

    public TinyImageLoadResult() {
    }

    /** A fresh load: successful, with the loaded bitmap and its size (id 0 until the session cache stores it). */
    public TinyImageLoadResult(String path, Bitmap bitmap) {
        this.path = path;
        this.success = true;
        this.bitmap = bitmap;
        if (bitmap != null) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
        }
    }

    /** A result served from the session cache: successful, with the cached id and size and no bitmap. */
    public TinyImageLoadResult(String path, TinyImageCacheData cached) {
        this.path = path;
        this.success = true;
        this.id = cached.imageId;
        this.width = cached.width;
        this.height = cached.height;
    }
}
