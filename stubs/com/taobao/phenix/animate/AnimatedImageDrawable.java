// Stand-in for the Phenix image loader's drawable of an animated picture (none is decoded here).
package com.taobao.phenix.animate;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class AnimatedImageDrawable extends BitmapDrawable {
    public AnimatedImageDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
