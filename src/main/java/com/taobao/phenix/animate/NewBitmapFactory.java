/*
 * Supplies bitmaps of a given size and config, plain or pinned.
 */
package com.taobao.phenix.animate;

import android.graphics.Bitmap;

public interface NewBitmapFactory {
    Bitmap newBitmap(int width, int height, Bitmap.Config config);

    Bitmap newBitmapWithPin(int width, int height, Bitmap.Config config);
}
