// Stand-in for the image picker's bitmap-size helper (com.taobao.android.pissarro.util.ImageUtils): the size a loaded
// picture is decoded to, the screen's size.
package com.taobao.android.pissarro.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.taobao.android.pissarro.external.BitmapSize;

public class ImageUtils {
    public static BitmapSize getLoadedBitmapSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new BitmapSize(dm.widthPixels, dm.heightPixels);
    }
}
