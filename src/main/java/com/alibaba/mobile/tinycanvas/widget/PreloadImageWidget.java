/*
 * Preloads batches of images through a TinyImageLoader, and drops a named group from the shared
 * TinyImageCache when asked.
 */
package com.alibaba.mobile.tinycanvas.widget;

import android.text.TextUtils;

import com.alibaba.mobile.tinycanvas.misc.TinyImageBatchLoadParams;
import com.alibaba.mobile.tinycanvas.misc.TinyImageCache;
import com.alibaba.mobile.tinycanvas.misc.TinyImageLoader;
import com.alibaba.mobile.tinycanvas.misc.TinyImageLoaderParams;

public class PreloadImageWidget {

    public TinyImageLoader loader;

    public PreloadImageWidget() {
        this.loader = new TinyImageLoader(new TinyImageLoaderParams());
    }

    public PreloadImageWidget(TinyImageLoaderParams tinyImageLoaderParams) {
        this.loader = new TinyImageLoader(tinyImageLoaderParams);
    }

    /**
     * The batch is handed straight to the loader, and results arrive through the callback.
     */
    public void doPreloadImage(TinyImageBatchLoadParams params, TinyImageLoader.ImageBatchLoadCallback callback) {
        loader.batchLoadImage(params, callback);
    }

    public void dispose(String group) {
        // A null or empty group removes nothing from the cache.
        if (!TextUtils.isEmpty(group)) {
            TinyImageCache.getInstance().removeGroup(group);
        }
    }
}
