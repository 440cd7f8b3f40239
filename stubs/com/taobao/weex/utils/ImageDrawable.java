// Stand-in for Weex's drawable of a loaded picture, with its corner radii and the picture's own size.
package com.taobao.weex.utils;

import android.graphics.drawable.PaintDrawable;

public class ImageDrawable extends PaintDrawable {
    private float[] cornerRadii;
    private int bitmapWidth;
    private int bitmapHeight;

    public ImageDrawable(int bitmapWidth, int bitmapHeight) {
        this.bitmapWidth = bitmapWidth;
        this.bitmapHeight = bitmapHeight;
    }

    @Override
    public void setCornerRadii(float[] radii) {
        cornerRadii = radii;
        super.setCornerRadii(radii);
    }

    public float[] getCornerRadii() {
        return cornerRadii;
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }
}
