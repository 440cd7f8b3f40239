// Stand-in for the image picker's image-load result (com.taobao.android.pissarro.adaptive.image.ImageResult).
package com.taobao.android.pissarro.adaptive.image;

import android.graphics.drawable.Drawable;

public class ImageResult {
    private final Drawable drawable;

    public ImageResult(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
