// Stand-in for the Phenix image library's base drawable (com.taobao.phenix.cache.memory.BaseBitmapDrawable): a BitmapDrawable that remembers its request.
package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class BaseBitmapDrawable extends BitmapDrawable {
    protected final String requestKey;
    protected final String path;
    protected final int viewWidth;
    protected final int viewHeight;

    public BaseBitmapDrawable(String requestKey, String path, int viewWidth, int viewHeight,
                              Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
        this.requestKey = requestKey;
        this.path = path;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public String getMemoryCacheKey() {
        return requestKey;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + Integer.toHexString(hashCode()) + ", key@" + requestKey + ")";
    }
}
