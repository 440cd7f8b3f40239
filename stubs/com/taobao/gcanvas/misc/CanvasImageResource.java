// Stand-in for the GCanvas engine's preloaded image: an id and its bitmap.
package com.taobao.gcanvas.misc;

import android.graphics.Bitmap;

public class CanvasImageResource {
    private final String id;
    private final Bitmap bitmap;

    public CanvasImageResource(String id, Bitmap bitmap) {
        this.id = id;
        this.bitmap = bitmap;
    }

    public String getId() { return id; }
    public Bitmap getBitmap() { return bitmap; }
    public int getWidth() { return bitmap == null ? 0 : bitmap.getWidth(); }
    public int getHeight() { return bitmap == null ? 0 : bitmap.getHeight(); }
}
