// Stand-in for the image editor's bitmap hook (com.taobao.android.pissarro.view.feature.BitmapCallback).
package com.taobao.android.pissarro.view.feature;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void afterSetBitmap(Bitmap bitmap);
}
